/*
 * Exchange-rate rules behind BaseDataServiceHelper: reads the rate settings from the platform's
 * exchange-rate configuration service and the rates from bd_exrate_tree. A rate by quote direction
 * is the direct rate of the pair in the quoted direction, with the helper's indirect fallback.
 */
package kd.bos.servicehelper.basedata;

import java.math.BigDecimal;
import java.util.Date;
import java.util.List;

import kd.bos.basedata.service.IExchangeRateConfigService;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.ORM;
import kd.bos.orm.query.QFilter;
import kd.bos.service.ServiceFactory;

public class ExchangeRateService {

	private static IExchangeRateConfigService getConfig() {
		return ServiceFactory.getService(IExchangeRateConfigService.class);
	}

	/** Whether rates of the table stop at their expiry date. */
	public static boolean isEnableExchangeRateExpiryDate(Long exchangeTableID) {
		return getConfig().isEnableExpiryDate(exchangeTableID);
	}

	/**
	 * The rate in the quoted direction: true takes the target (local) currency to the original one,
	 * false the original currency to the target one.
	 */
	public static BigDecimal getExchangeRateByQuoteType(Long originalCurrency, Long targetCurrency,
			Long exchangeRateType, Date conversionDate, boolean quoteType) {
		if (quoteType) {
			return BaseDataServiceHelper.getExchangeRate(exchangeRateType, targetCurrency, originalCurrency, conversionDate);
		}
		return BaseDataServiceHelper.getExchangeRate(exchangeRateType, originalCurrency, targetCurrency, conversionDate);
	}

	/** The quote direction of the pair; always the standard one while indirect rates are switched off. */
	public static boolean getRateConversionConfig(Long originalCurrency, Long targetCurrency, Date conversionDate) {
		return isEnableIndirectRateConversion()
				&& getConfig().isIndirectQuote(originalCurrency, targetCurrency, conversionDate);
	}

	/** A rate table takes part in rate calculation once it holds an enabled rate. */
	public static boolean canModifyExchangeRate(Long exRateTableId) {
		QFilter[] filters = { new QFilter("exctable", "=", exRateTableId), new QFilter("enable", "=", "1") };
		List<DynamicObject> rates = ORM.create().query(BaseDataServiceHelper.entityID_exchangeRate, "id", filters, "id", 1);
		return rates != null && !rates.isEmpty();
	}

	public static boolean isEnableIndirectRateConversion() {
		return getConfig().isEnableIndirectRateConversion();
	}
}
