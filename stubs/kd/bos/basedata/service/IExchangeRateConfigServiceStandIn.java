// Stand-in for the platform: exchange-rate settings kept in memory; the host's part sets them.
package kd.bos.basedata.service;

import java.util.Date;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class IExchangeRateConfigServiceStandIn implements IExchangeRateConfigService {
    private final Set<Long> expiryTables = ConcurrentHashMap.newKeySet();
    private final Map<String, Date> indirectPairs = new ConcurrentHashMap<>();
    private volatile boolean indirectConversion;

    @Override
    public boolean isEnableExpiryDate(Long exchangeTableId) {
        return expiryTables.contains(exchangeTableId);
    }

    @Override
    public boolean isEnableIndirectRateConversion() {
        return indirectConversion;
    }

    /** True when the pair is quoted indirectly from a date on or before the given one. */
    @Override
    public boolean isIndirectQuote(Long originalCurrency, Long targetCurrency, Date date) {
        Date from = indirectPairs.get(originalCurrency + "-" + targetCurrency);
        return from != null && (date == null || !from.after(date));
    }

    public void setEnableExpiryDate(Long exchangeTableId, boolean enable) {
        if (enable) {
            expiryTables.add(exchangeTableId);
        } else {
            expiryTables.remove(exchangeTableId);
        }
    }

    public void setEnableIndirectRateConversion(boolean enable) {
        indirectConversion = enable;
    }

    public void setIndirectQuote(Long originalCurrency, Long targetCurrency, Date from) {
        indirectPairs.put(originalCurrency + "-" + targetCurrency, from);
    }
}
