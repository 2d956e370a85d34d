package jn.willfrydev.xday.metrics;

import java.util.concurrent.Callable;

import org.bukkit.plugin.java.JavaPlugin;

/**
 * Integração com o bStats.
 * <p>
 * Repassa ao bStats (org.bstats:bstats-bukkit), cujas classes são relocadas para este pacote
 * no jar do plugin.
 */
public class Metrics extends org.bstats.bukkit.Metrics {

    /**
     * @param plugin O plugin que envia os dados.
     * @param serviceId O ID do plugin no bStats.
     */
    public Metrics(JavaPlugin plugin, int serviceId) {
        // serviceId is the plugin's numeric id on bStats; both arguments go to bStats unchanged.
        super(plugin, serviceId);
    }

    /**
     * Gráfico de uma linha com o valor que o callable retorna.
     */
    public static class SingleLineChart extends org.bstats.charts.SingleLineChart {
        /**
         * Callers can build the chart through this class, so none of them names the relocated
         * bStats package.
         */
        public SingleLineChart(String chartId, Callable<Integer> callable) {
            super(chartId, callable);
        }
    }
}
