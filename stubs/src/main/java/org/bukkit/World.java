// Stand-in for the Bukkit API's World: a named world with its weather and time of day.
package org.bukkit;

public class World {
    private final String name;
    private boolean storm;
    private boolean thundering;
    private long time;

    public World(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public void setStorm(boolean hasStorm) {
        storm = hasStorm;
    }

    public void setThundering(boolean thundering) {
        this.thundering = thundering;
    }

    public void setTime(long time) {
        this.time = time;
    }
}
