/*
 * Fills a string-keyed map under fixed keys through a Builder, which then returns the PayParam
 * holding it.
 */
package com.evrovan.singlegame.sdk.bean;

import java.util.HashMap;

public class PayParam {
	private HashMap<String, Object> data;
	
	public PayParam() {
		data = new HashMap<String, Object>();
	}
	
	public HashMap<String, Object> getData() {
		// Returns the live map, not a copy, so callers can add or change entries after build.
		return data;
	}

	public static class Builder {
		private PayParam payParam;
		
		public Builder() {
			payParam = new PayParam();
		}
		
		public Builder setCurrency(Object currency) {
			// Each setter overwrites its key, so a repeated call keeps only the last value;
			// HashMap also accepts null.
			payParam.data.put("currency", currency);
			return this;
		}
		
		public Builder setRate(Object rate) {
			payParam.data.put("rate", rate);
			return this;
		}

		public Builder setProductName(Object productName) {
			payParam.data.put("productName", productName);
			return this;
		}
		
		public Builder setAmount(Object amount) {
			payParam.data.put("amount", amount);
			return this;
		}
		
		public Builder setAppData(Object appData) {
			payParam.data.put("appData", appData);
			return this;
		}
		
		public Builder setAppmodes(Object appmodes) {
			payParam.data.put("appmodes", appmodes);
			return this;
		}
		
		public PayParam build() {
			// Returns the same instance on every call, so setters used after build still change
			// the built object.
			return payParam;
		}
	}
}
