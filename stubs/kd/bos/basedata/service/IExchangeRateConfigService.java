// Stand-in for the platform: the exchange-rate settings (expiry dates per rate table, the indirect
// rate switch, the currency pairs quoted indirectly). ServiceFactory returns
// IExchangeRateConfigServiceStandIn.
package kd.bos.basedata.service;

import java.util.Date;

public interface IExchangeRateConfigService {
    boolean isEnableExpiryDate(Long exchangeTableId);

    boolean isEnableIndirectRateConversion();

    boolean isIndirectQuote(Long originalCurrency, Long targetCurrency, Date date);
}
