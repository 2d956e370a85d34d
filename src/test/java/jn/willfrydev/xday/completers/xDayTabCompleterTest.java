/*
 * Checks that xDayTabCompleter, attached to a PluginCommand, returns an empty list when the user
 * is completing the second argument after "reload".
 */
package jn.willfrydev.xday.completers;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.List;

import org.bukkit.command.PluginCommand;
import org.junit.jupiter.api.Test;

import standin.StandInServer;

class xDayTabCompleterTest {

    @Test
    void offersNothingOnceTheFirstArgumentIsPast() {
        PluginCommand command = new PluginCommand();
        command.setTabCompleter(new xDayTabCompleter());
        assertEquals(List.of(), command.tabComplete(new StandInServer(), "xday", new String[] {"reload", ""}));
    }
}
