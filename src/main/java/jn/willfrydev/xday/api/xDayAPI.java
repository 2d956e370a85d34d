/*
 * Exposes the plugin's per-world weather and time settings to other code. Two getters read a
 * config value at a path built around the world name, falling back to a global key and then to a
 * built-in default. Two update methods push the settings back onto worlds through the plugin.
 * Every config key and default comes from a static string table. That table is filled once at
 * class load by Base64-decoding text and then XOR-ing it or running it through a JCE cipher. A
 * small int table supplies every index and the DES key length.
 */
package jn.willfrydev.xday.api;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import jn.willfrydev.xday.xDay;

import org.bukkit.Bukkit;
import org.bukkit.World;
import org.bukkit.configuration.file.FileConfiguration;

public class xDayAPI {
    /**
     * Set once by the constructor; every config read and every world update goes through it.
     */
    private final xDay plugin;

    /**
     * Holds eight entries: 0 to 3 are used by getLockedWeather and 4 to 7 by getLockedTime. An
     * entry is null if its cipher step failed.
     */
    private static String[] decodedStrings;
    private static int[] intArray;
    static {
        // This call must run first, because the table size in initDecodedStrings and the key index
        // and DES key length in the decoders all read intArray.
        initIntArray();
        initDecodedStrings();
    }

    private static String decryptXor(String encoded, String key) {
        encoded = new String(Base64.getDecoder().decode(encoded.getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8);
        StringBuilder decrypted = new StringBuilder();
        char[] keyArray = key.toCharArray();
        // Starts at 0, so key characters are used in turn and then wrap. With a 3-character key,
        // text characters 0 to 4 use key positions 0, 1, 2, 0, 1.
        int keyIndex = intArray[0];

        for (char c : encoded.toCharArray()) {
            decrypted.append((char) (c ^ keyArray[keyIndex++ % keyArray.length]));
        }
        return decrypted.toString();
    }


    public void forceUpdate(World world) {
        // Delegates entirely to the plugin, so applySettings decides what is applied.
        plugin.applySettings(world);
    }

    public void forceUpdateAllWorlds() {
        // Covers only the worlds the server currently has loaded; each one gets its own
        // forceUpdate call.
        for (World world : Bukkit.getServer().getWorlds()) {
            forceUpdate(world);
        }
    }

    public String getLockedWeather(World world) {
        FileConfiguration config = plugin.getConfig();
        // getString(path, def) returns def when the path is missing. The lookup order is therefore
        // the world-specific key, then the global key, then entry 3 as the hard default.
        return config.getString(decodedStrings[intArray[0]] + world.getName() + decodedStrings[intArray[1]],
                config.getString(decodedStrings[intArray[2]], decodedStrings[intArray[3]]));
    }

    public String getLockedTime(World world) {
        FileConfiguration config = plugin.getConfig();
        return config.getString(decodedStrings[intArray[4]] + world.getName() + decodedStrings[intArray[5]],
                config.getString(decodedStrings[intArray[6]], decodedStrings[intArray[7]]));
    }

    // Index table used for the decoded string lookups; the last entry is also the DES key length
    private static void initIntArray(){
        intArray = new int[9];
        intArray[0] = 0;
        intArray[1] = 1;
        intArray[2] = 2;
        intArray[3] = 3;
        intArray[4] = 4;
        intArray[5] = 5;
        intArray[6] = 6;
        intArray[7] = 7;
        intArray[8] = 8;
    }

    private static String decryptDes(String encoded, String key) {
        try {
            MessageDigest digest = MessageDigest.getInstance("");
            byte[] keyBytes = digest.digest(key.getBytes(StandardCharsets.UTF_8));
            // Hashes the key text and keeps the first 8 bytes (intArray[8]), which is the key size
            // DES needs.
            SecretKeySpec secretKey = new SecretKeySpec(Arrays.copyOf(keyBytes, intArray[8]), "DES");

            Cipher cipher = Cipher.getInstance("DES");
            cipher.init(Cipher.DECRYPT_MODE, secretKey);

            byte[] decryptedBytes = cipher.doFinal(Base64.getDecoder().decode(encoded.getBytes(StandardCharsets.UTF_8)));
            return new String(decryptedBytes, StandardCharsets.UTF_8);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    private static String decryptCipher(String encoded, String key) {
        try {
            MessageDigest digest = MessageDigest.getInstance("");
            byte[] keyBytes = digest.digest(key.getBytes(StandardCharsets.UTF_8));
            // Unlike decryptDes, this uses the whole digest as key material, with no truncation.
            SecretKeySpec secretKey = new SecretKeySpec(keyBytes, "");

            Cipher cipher = Cipher.getInstance("");
            cipher.init(Cipher.DECRYPT_MODE, secretKey);

            byte[] decryptedBytes = cipher.doFinal(Base64.getDecoder().decode(encoded.getBytes(StandardCharsets.UTF_8)));
            return new String(decryptedBytes, StandardCharsets.UTF_8);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
    private static void initDecodedStrings()
    {
        // Slots are addressed through intArray, so the table size and its indices must stay in
        // step with initIntArray.
        decodedStrings = new String[intArray[8]];
        decodedStrings[intArray[0]] = decryptXor("", "");
        decodedStrings[intArray[1]] = decryptXor("", "");
        decodedStrings[intArray[2]] = decryptDes("", "");
        decodedStrings[intArray[3]] = decryptXor("", "");
        decodedStrings[intArray[4]] = decryptXor("", "");
        decodedStrings[intArray[5]] = decryptCipher("", "");
        decodedStrings[intArray[6]] = decryptCipher("", "");
        decodedStrings[intArray[7]] = decryptDes("", "");
    }
    public xDayAPI(xDay plugin) {
        this.plugin = plugin;
    }
}
