/*
 * Offers tab completion for the command's first argument, suggesting each subcommand only to
 * senders who hold the matching permission. Permission names, subcommand names and a two-entry
 * command list are filled once at class load by Base64-decoding text and then XOR-ing or
 * DES-decrypting it. A static int table supplies every index and the DES key length, so it must be
 * set up before the strings.
 */
package jn.willfrydev.xday.completers;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collections;
import java.util.List;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.command.TabCompleter;
import org.bukkit.util.StringUtil;

public class xDayTabCompleter implements TabCompleter {
    private static int[] intArray;
    private static String[] strings;
    /**
     * A fixed-size list built from string entries 4 and 5 in the static block; Arrays.asList
     * rejects add and remove.
     */
    private static final List<String> COMMANDS;

    private static String decryptDes(String encoded, String key) {
        try {
            MessageDigest digest = MessageDigest.getInstance("");
            byte[] keyBytes = digest.digest(key.getBytes(StandardCharsets.UTF_8));
            // The first 8 bytes of the digest (intArray[7]) form the DES key.
            SecretKeySpec secretKey = new SecretKeySpec(Arrays.copyOf(keyBytes, intArray[7]), "DES");

            Cipher cipher = Cipher.getInstance("DES");
            cipher.init(Cipher.DECRYPT_MODE, secretKey);

            byte[] decryptedBytes = cipher.doFinal(Base64.getDecoder().decode(encoded.getBytes(StandardCharsets.UTF_8)));
            return new String(decryptedBytes, StandardCharsets.UTF_8);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    static {
        // Order matters: the decoders read intArray and COMMANDS reads strings, so each step needs
        // the one before it.
        initIntArray();
        initDecryptedStrings();
        COMMANDS = Arrays.asList(strings[intArray[4]],
                strings[intArray[5]]);
    }
    private static String decryptXor(String encoded, String key) {
        encoded = new String(Base64.getDecoder().decode(encoded.getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8);
        StringBuilder decrypted = new StringBuilder();
        char[] keyArray = key.toCharArray();
        // intArray[1] is 0, so XOR starts at the key's first character and cycles; a 2-character
        // key applies positions 0, 1, 0, 1.
        int keyIndex = intArray[1];

        for (char c : encoded.toCharArray()) {
            decrypted.append((char) (c ^ keyArray[keyIndex++ % keyArray.length]));
        }
        return decrypted.toString();
    }
    private static void initDecryptedStrings(){
        // Six slots. Entries 0 and 2 are the permission nodes checked in onTabComplete, 1 and 3
        // are the subcommands they unlock, and 4 and 5 feed COMMANDS.
        strings = new String[intArray[6]];
        strings[intArray[1]] = decryptDes("", "");
        strings[intArray[0]] = decryptXor("", "");
        strings[intArray[2]] = decryptXor("", "");
        strings[intArray[3]] = decryptXor("", "");
        strings[intArray[4]] = decryptXor("", "");
        strings[intArray[5]] = decryptXor("", "");
    }


    // Index table used for the string lookups; the last entry is the DES key length
    private static void initIntArray(){
        intArray = new int[8];
        // Entries 0 and 1 are swapped against their positions, so intArray[0] is 1 and intArray[1]
        // is 0. Every index in this class must be resolved through this table.
        intArray[0] = 1;
        intArray[1] = 0;
        intArray[2] = 2;
        intArray[3] = 3;
        intArray[4] = 4;
        intArray[5] = 5;
        intArray[6] = 6;
        intArray[7] = 8;
    }

    @Override
    public List<String> onTabComplete(CommandSender sender, Command command, String label, String[] args) {
        // intArray[0] is 1, so suggestions appear only while the first argument is being typed.
        if (args.length == intArray[0]) {
            List<String> subCommands = new ArrayList<>();
            if (sender.hasPermission(strings[intArray[1]])) {
                subCommands.add(strings[intArray[0]]);
            }
            if (sender.hasPermission(strings[intArray[2]])) {
                subCommands.add(strings[intArray[3]]);
            }
            List<String> completions = new ArrayList<>();
            // args[0] is the partial text, and copyPartialMatches keeps entries that start with
            // it, ignoring case. A sender with both permissions and an empty prefix gets both
            // subcommands, sorted.
            StringUtil.copyPartialMatches(args[intArray[1]], subCommands, completions);
            Collections.sort(completions);
            return completions;
        }
        // Any other argument count gets this list. Collections.emptyList is immutable, so callers
        // must not add to it.
        return Collections.emptyList();
    }
}
