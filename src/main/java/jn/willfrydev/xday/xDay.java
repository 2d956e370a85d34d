package jn.willfrydev.xday;

import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Base64;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import jn.willfrydev.xday.api.xDayAPI;
import jn.willfrydev.xday.completers.xDayTabCompleter;
import jn.willfrydev.xday.metrics.Metrics;

import net.md_5.bungee.api.ChatColor;

import org.bukkit.Bukkit;
import org.bukkit.World;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitRunnable;
import org.bukkit.scheduler.BukkitTask;

/**
 * Classe principal do plugin xDay.
 * <p>
 * Esta classe estende {@link JavaPlugin} e implementa funcionalidades básicas do plugin, como
 * inicialização, gerenciamento de configurações, integração com o bStats, e a tarefa de aplicar
 * configurações de tempo e clima nos mundos do servidor.
 * Também registra o comando principal e o autocompletador de comandos.
 * <p>
 * A classe gerencia o dump de informações no console ao iniciar o plugin, além de manter uma referência
 * estática para a instância do plugin e da API.
 */
@SuppressWarnings("all")
public final class xDay extends JavaPlugin implements CommandExecutor {
    private static xDay instance;
    private static xDayAPI api;
    private BukkitTask weatherAndTimeTask;
    private File messagesFile = null;
    private FileConfiguration messagesConfig = null;
    private final String[] ASCII_LOGO = {
            LOGO_LINE_1,
            LOGO_LINE_2,
            LOGO_LINE_3,
            LOGO_LINE_4
    };
    private final Pattern hexPattern = Pattern.compile(HEX_COLOR_REGEX);

    /**
     * Executado quando o plugin é habilitado.
     * <p>
     * Inicializa a instância do plugin, configura os comandos, registra o autocompletador,
     * inicia as tarefas de aplicação das configurações, inicializa o bStats e exibe uma mensagem
     * de ativação no console do servidor.
     */
    @Override
    public void onEnable() {
        instance = this;
        api = new xDayAPI(this);
        saveDefaultConfig();
        saveDefaultMessages();
        getCommand(EXECUTOR_COMMAND).setExecutor(this);
        getCommand(COMPLETER_COMMAND).setTabCompleter(new xDayTabCompleter());
        startWeatherAndTimeTask();
        int pluginId = ~0x1511 & 0x7fbf; // ID do plugin no bStats
        Metrics metrics = new Metrics(this, pluginId);
        metrics.addCustomChart(new Metrics.SingleLineChart(
                CHART_ID,
                () -> {
                    FileConfiguration config = getConfig();
                    int totalBlacklisted = 0;
                    if (config.isConfigurationSection(CHART_SECTION_CHECK)) {
                        totalBlacklisted = config.getConfigurationSection(CHART_SECTION_PATH).getKeys(false).size();
                    }
                    return totalBlacklisted;
                }
        ));
        Bukkit.getConsoleSender().sendMessage(ENABLE_BANNER_START);
        for (String line : ASCII_LOGO) {
            Bukkit.getConsoleSender().sendMessage(ChatColor.GREEN + line);
        }
        Bukkit.getConsoleSender().sendMessage(ENABLE_BANNER_AFTER_LOGO);
        Bukkit.getConsoleSender().sendMessage(ChatColor.GRAY + VERSION_PREFIX + ChatColor.WHITE + VERSION_LABEL + ChatColor.YELLOW + getDescription().getVersion());
        Bukkit.getConsoleSender().sendMessage(ChatColor.GRAY + AUTHOR_PREFIX + ChatColor.WHITE + AUTHOR_LABEL + ChatColor.YELLOW + getDescription().getAuthors().get(0));
        Bukkit.getConsoleSender().sendMessage(ChatColor.GRAY + ENABLE_STATUS_PREFIX + ChatColor.WHITE + ENABLE_STATUS_LABEL + ChatColor.GREEN + ENABLE_STATUS_VALUE);
        Bukkit.getConsoleSender().sendMessage(ENABLE_BANNER_END);
    }

    /**
     * Inicia a tarefa que aplica as configurações de clima e tempo nos mundos.
     * <p>
     * Se a tarefa já estiver em execução, ela será cancelada e reiniciada. A tarefa executa a cada 5 segundos.
     */
    private void startWeatherAndTimeTask() {
        if (weatherAndTimeTask != null) {
            weatherAndTimeTask.cancel();
        }
        weatherAndTimeTask = new BukkitRunnable() {
            @Override
            public void run() {
                for (World world : Bukkit.getServer().getWorlds()) {
                    applySettings(world);
                }
            }
        }.runTaskTimer(this, 0L, 100L); // 5 segundos em ticks
    }

    /**
     * Retorna a instância atual do plugin xDay.
     *
     * @return A instância do plugin ou null antes de o plugin ser habilitado.
     */
    public static xDay getInstance() {
        return instance;
    }

    /**
     * Retorna a instância da API do xDay.
     *
     * @return A instância da API.
     */
    public static xDayAPI getApi() {
        return api;
    }

    /**
     * Obtém a configuração de mensagens. Se estiver nula, carrega as mensagens padrão.
     *
     * @return A configuração de mensagens.
     */
    public FileConfiguration getMessagesConfig() {
        if (messagesConfig == null) {
            reloadMessages();
        }
        return messagesConfig;
    }

    /**
     * Envia mensagens de ajuda ao jogador ou console, conforme configurado.
     *
     * @param sender O CommandSender que executou o comando de ajuda.
     */
    private void sendHelpMessage(CommandSender sender) {
        List<String> helpLines = getMessagesConfig().getStringList(HELP_PATH);
        for (String line : helpLines) {
            sender.sendMessage(formatColors(line));
        }
    }

    /**
     * Processa os comandos do plugin.
     *
     * @param sender O CommandSender que executou o comando.
     * @param command O comando que foi executado.
     * @param label O nome do comando.
     * @param args Os argumentos do comando.
     * @return sempre true.
     */
    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        if (args.length != 0 && !args[0].equalsIgnoreCase(HELP_SUBCOMMAND)) {
            if (args[0].equalsIgnoreCase(RELOAD_SUBCOMMAND)) {
                if (!sender.hasPermission(RELOAD_PERMISSION)) {
                    sender.sendMessage(getMessage(NO_PERMISSION_KEY));
                    return true;
                }
                reloadConfig();
                reloadMessages();
                startWeatherAndTimeTask();
                sender.sendMessage(getMessage(RELOADED_KEY));
            } else {
                sendHelpMessage(sender);
            }
        } else {
            sendHelpMessage(sender);
        }
        return true;
    }

    /**
     * Executado quando o plugin é desabilitado.
     * <p>
     * Exibe uma mensagem de desativação no console do servidor.
     */
    @Override
    public void onDisable() {
        Bukkit.getConsoleSender().sendMessage(DISABLE_BANNER_START);
        for (String line : ASCII_LOGO) {
            Bukkit.getConsoleSender().sendMessage(ChatColor.RED + line);
        }
        Bukkit.getConsoleSender().sendMessage(DISABLE_BANNER_AFTER_LOGO);
        Bukkit.getConsoleSender().sendMessage(ChatColor.GRAY + DISABLE_STATUS_PREFIX + ChatColor.WHITE + DISABLE_STATUS_LABEL + ChatColor.RED + DISABLE_STATUS_VALUE);
        Bukkit.getConsoleSender().sendMessage(DISABLE_BANNER_END);
    }

    /**
     * Obtém uma mensagem do arquivo de configuração de mensagens.
     * <p>
     * Se a chave não for encontrada, retorna uma mensagem padrão.
     *
     * @param key A chave da mensagem no arquivo de configuração.
     * @return A mensagem formatada, ou uma mensagem padrão se a chave não for encontrada.
     */
    public String getMessage(String key) {
        String message = getMessagesConfig().getString(key, MISSING_MESSAGE_PREFIX + key);
        String prefix = getMessagesConfig().getString(PREFIX_KEY, DEFAULT_PREFIX);
        return formatColors(prefix + message);
    }

    
    /**
      * Aplica as configurações de clima e tempo a um mundo específico.
      *
      * @param world O mundo ao qual as configurações serão aplicadas.
      */
    public void applySettings(World world) {
        String weatherState = api.getLockedWeather(world).toLowerCase();
         String timeState = api.getLockedTime(world).toLowerCase();
        
        if (weatherState.equals(WEATHER_CLEAR)) {
            world.setStorm(false);
            world.setThundering(false);
        } else if (weatherState.equals(WEATHER_STORM)) {
            world.setStorm(true);
        }
        
        if (timeState.equals(TIME_SUNRISE)) {
            world.setTime(1000L); // Amanhecer
        } else if (timeState.equals(TIME_NOON)) {
            world.setTime(6000L); // Meio-dia
        } else if (timeState.equals(TIME_SUNSET)) {
            world.setTime(13000L); // Por do sol
        } else {
            try {
                long time = Long.parseLong(timeState);
                world.setTime(time);
            } catch (NumberFormatException ignored) {
                // Não muda o tempo se o valor não for numérico
            }
        }
    }
    
    /**
     * Recarrega o arquivo de configuração de mensagens.
     * <p>
     * As mensagens do recurso padrão, se existir, são usadas como valores padrão.
     */
    public void reloadMessages() {
        if (messagesFile == null) {
            messagesFile = new File(getDataFolder(), MESSAGES_FILE_NAME);
        }
        messagesConfig = YamlConfiguration.loadConfiguration(messagesFile);
        InputStream defaultMessagesStream = getResource(MESSAGES_RESOURCE);
        if (defaultMessagesStream != null) {
            messagesConfig.setDefaults(YamlConfiguration.loadConfiguration(new InputStreamReader(defaultMessagesStream, StandardCharsets.UTF_8)));
        }
    }

    /**
     * Formata cores de acordo com o padrão de hexadecimal.
     *
     * @param text O texto a ser formatado.
     * @return O texto formatado com cores.
     */
    private String formatColors(String text) {
        Matcher matcher = hexPattern.matcher(text);
        while (matcher.find()) {
            String hexCode = text.substring(matcher.start(), matcher.end());
            String newFormat = ChatColor.of(hexCode.substring(1, hexCode.length()
                    - 1)).toString();
            text = text.replace(hexCode, newFormat);
            matcher = hexPattern.matcher(text);
        }
        return ChatColor.translateAlternateColorCodes('&', text);
    }
    
    /**
     * Salva o arquivo de mensagens padrão no diretório de dados do plugin.
     */
    public void saveDefaultMessages() {
        if (messagesFile == null) {
            messagesFile = new File(getDataFolder(), DEFAULT_MESSAGES_FILE_NAME);
        }
        if (!messagesFile.exists()) {
            saveResource(DEFAULT_MESSAGES_RESOURCE, false);
        }
    }

    /**
     * Decifra uma string embutida com DES, usando o resumo da chave como chave do cifrador.
     */
    private static String decryptDes(String encoded, String key) {
        try {
            SecretKeySpec keySpec = new SecretKeySpec(Arrays.copyOf(MessageDigest.getInstance("")
                    .digest(key.getBytes(StandardCharsets.UTF_8)), 8), "DES");
            Cipher cipher = Cipher.getInstance("DES");
            cipher.init(Cipher.DECRYPT_MODE, keySpec);
            return new String(cipher.doFinal(Base64.getDecoder()
                    .decode(encoded.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Decifra uma string embutida usando o resumo completo da chave como chave do cifrador.
     */
    private static String decryptWithDigestKey(String encoded, String key) {
        try {
            SecretKeySpec keySpec = new SecretKeySpec(MessageDigest.getInstance("")
                    .digest(key.getBytes(StandardCharsets.UTF_8)), "");
            Cipher cipher = Cipher.getInstance("");
            cipher.init(Cipher.DECRYPT_MODE, keySpec);
            return new String(cipher.doFinal(Base64.getDecoder()
                    .decode(encoded.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Decodifica uma string embutida em Base64 e aplica XOR com os caracteres da chave.
     */
    private static String xorDecode(String encoded, String key) {
        encoded = new String(Base64.getDecoder().decode(encoded.getBytes(StandardCharsets.UTF_8)),
                StandardCharsets.UTF_8);
        StringBuilder result = new StringBuilder();
        char[] keyChars = key.toCharArray();
        int keyIndex = 0;
        for (char c : encoded.toCharArray()) {
            result.append((char) (c ^ keyChars[keyIndex % keyChars.length]));
            keyIndex++;
        }
        return String.valueOf(result);
    }


private static final String HEX_COLOR_REGEX;
private static final String LOGO_LINE_1;
private static final String LOGO_LINE_2;
private static final String LOGO_LINE_3;
private static final String LOGO_LINE_4;
private static final String EXECUTOR_COMMAND;
private static final String COMPLETER_COMMAND;
private static final String CHART_ID;
private static final String ENABLE_BANNER_START;
private static final String ENABLE_BANNER_AFTER_LOGO;
private static final String VERSION_PREFIX;
private static final String VERSION_LABEL;
private static final String AUTHOR_PREFIX;
private static final String AUTHOR_LABEL;
private static final String ENABLE_STATUS_PREFIX;
private static final String ENABLE_STATUS_LABEL;
private static final String ENABLE_STATUS_VALUE;
private static final String ENABLE_BANNER_END;
private static final String DISABLE_BANNER_START;
private static final String DISABLE_BANNER_AFTER_LOGO;
private static final String DISABLE_STATUS_PREFIX;
private static final String DISABLE_STATUS_LABEL;
private static final String DISABLE_STATUS_VALUE;
private static final String DISABLE_BANNER_END;
private static final String HELP_PATH;
private static final String WEATHER_CLEAR;
private static final String WEATHER_STORM;
private static final String TIME_SUNRISE;
private static final String TIME_NOON;
private static final String TIME_SUNSET;
private static final String HELP_SUBCOMMAND;
private static final String RELOAD_SUBCOMMAND;
private static final String RELOAD_PERMISSION;
private static final String NO_PERMISSION_KEY;
private static final String RELOADED_KEY;
private static final String MISSING_MESSAGE_PREFIX;
private static final String PREFIX_KEY;
private static final String DEFAULT_PREFIX;
private static final String MESSAGES_FILE_NAME;
private static final String MESSAGES_RESOURCE;
private static final String DEFAULT_MESSAGES_FILE_NAME;
private static final String DEFAULT_MESSAGES_RESOURCE;
private static final String CHART_SECTION_CHECK;
private static final String CHART_SECTION_PATH;

static {
    HEX_COLOR_REGEX = decryptWithDigestKey("", "");
    LOGO_LINE_1 = xorDecode("", "");
    LOGO_LINE_2 = decryptDes("", "");
    LOGO_LINE_3 = xorDecode("", "");
    LOGO_LINE_4 = decryptWithDigestKey("", "");
    EXECUTOR_COMMAND = decryptWithDigestKey("", "");
    COMPLETER_COMMAND = decryptDes("", "");
    CHART_ID = decryptWithDigestKey("", "");
    ENABLE_BANNER_START = xorDecode("", "");
    ENABLE_BANNER_AFTER_LOGO = decryptDes("", "");
    VERSION_PREFIX = decryptDes("", "");
    VERSION_LABEL = xorDecode("", "");
    AUTHOR_PREFIX = xorDecode("", "");
    AUTHOR_LABEL = decryptDes("", "");
    ENABLE_STATUS_PREFIX = decryptDes("", "");
    ENABLE_STATUS_LABEL = decryptDes("", "");
    ENABLE_STATUS_VALUE = decryptDes("", "");
    ENABLE_BANNER_END = decryptWithDigestKey("", "");
    DISABLE_BANNER_START = decryptWithDigestKey("", "");
    DISABLE_BANNER_AFTER_LOGO = xorDecode("", "");
    DISABLE_STATUS_PREFIX = decryptWithDigestKey("", "");
    DISABLE_STATUS_LABEL = xorDecode("", "");
    DISABLE_STATUS_VALUE = xorDecode("", "");
    DISABLE_BANNER_END = decryptWithDigestKey("", "");
    HELP_PATH = xorDecode("", "");
    WEATHER_CLEAR = decryptWithDigestKey("", "");
    WEATHER_STORM = decryptDes("", "");
    TIME_SUNRISE = decryptWithDigestKey("", "");
    TIME_NOON = decryptDes("", "");
    TIME_SUNSET = decryptWithDigestKey("", "");
    HELP_SUBCOMMAND = xorDecode("", "");
    RELOAD_SUBCOMMAND = decryptWithDigestKey("", "");
    RELOAD_PERMISSION = xorDecode("", "");
    NO_PERMISSION_KEY = decryptDes("", "");
    RELOADED_KEY = decryptDes("", "");
    MISSING_MESSAGE_PREFIX = decryptWithDigestKey("", "");
    PREFIX_KEY = xorDecode("", "");
    DEFAULT_PREFIX = decryptWithDigestKey("", "");
    MESSAGES_FILE_NAME = xorDecode("", "");
    MESSAGES_RESOURCE = decryptWithDigestKey("", "");
    DEFAULT_MESSAGES_FILE_NAME = decryptDes("", "");
    DEFAULT_MESSAGES_RESOURCE = decryptWithDigestKey("", "");
    CHART_SECTION_CHECK = xorDecode("", "");
    CHART_SECTION_PATH = decryptWithDigestKey("", "");
}

}
