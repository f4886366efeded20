/*
 * Turns a user's age, a holiday flag and a JSON rule set into three limit templates: play time,
 * play hours and payment. create parses the object, hands the strings under "check_played",
 * "check_hours" and "check_payment" to one builder each, and sets existLimit when at least one
 * builder found a rule for the age. Each builder opens its template only when that section's state
 * is 1, then copies the first rule whose age_min to age_max range contains the age. The getters
 * hand out the templates held by this instance, and each template's getJson serializes its current
 * fields.
 */
package com.drateno.android.sdk.entity;

import android.text.TextUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Yodo1ImpubicProtectConfig {

	/**
	 * -1 means no age. It stays so when create returns early, and it falls outside any rule range
	 * whose bounds are non-negative.
	 */
	private int age = -1;
	private boolean isHoliday = false;
	private boolean existLimit = false;

	private YipPlaytime yPlayed = new YipPlaytime();
	private YipPlayhours yHours = new YipPlayhours();
	private YipPayment yPayment = new YipPayment();

	public boolean isExistLimit() {
		return existLimit;
	}

	public YipPlaytime getPlaytimeTemplate() {
		return yPlayed;
	}

	public YipPlayhours getPlayhoursTemplate() {
		return yHours;
	}

	public YipPayment getPaymentTemplate() {
		return yPayment;
	}

	public Yodo1ImpubicProtectConfig create(int age, boolean isHoliday, String jsonStr) {

		// Parsing is skipped only when the string is empty and the age is negative. An empty
		// string with a valid age reaches the parser, which throws; the exception is printed and
		// existLimit keeps its earlier value.
		if (TextUtils.isEmpty(jsonStr) && age < 0) {
			existLimit = false;
		} else {

			this.age = age;
			this.isHoliday = isHoliday;

			try {
				JSONObject obj = new JSONObject(jsonStr);

				// optString yields an empty string for a missing section, and the builder then
				// closes that template.
				String check_played = obj.optString("check_played");
				String check_hours = obj.optString("check_hours");
				String check_payment = obj.optString("check_payment");

				// All three builders run before the results are combined, so every template is
				// refreshed even when an earlier one already found a limit.
				boolean needPlayed = createPlaytimeTemplate(check_played);
				boolean needHours = createPlayhoursTemplate(check_hours);
				boolean needPayment = createPaymentTemplate(check_payment);

				if (needPlayed || needHours || needPayment) {
					existLimit = true;
				} else {
					existLimit = false;
				}

			} catch (Exception e) {
				e.printStackTrace();
			}

		}

		return this;
	}

	/**
	 * Returns true only when state is 1 and a rule matches the age; with state 1 and no match,
	 * open is still true and the other fields keep their earlier values. Example: for age 15 on a
	 * holiday, with rules for 0-7 and for 8-17 (day_work 90, day_offwork 180), the first rule is
	 * skipped and the second sets playtime to 180.
	 */
	private boolean createPlaytimeTemplate(String jsonStr) {
		boolean isExist = false;
		if (TextUtils.isEmpty(jsonStr)) {
			yPlayed.open = false;
			isExist = false;
		} else {

			try {
				JSONObject obj = new JSONObject(jsonStr);

				int state = obj.optInt("state");
				if (state == 1) {
					yPlayed.open = true;
					String ruleStr = obj.optString("rule");
					// The rule is read as text and parsed again as an array, so a malformed value
					// throws and ends the builder with its result still false.
					JSONArray ruleArray = new JSONArray(ruleStr);
					if (ruleArray != null && ruleArray.length() > 0) {
						for (int i = 0; i < ruleArray.length(); i++) {
							if (ruleArray.get(i) == null || TextUtils.isEmpty(ruleArray.get(i).toString())) {
								// 无效item
								continue;
							}
							JSONObject ruleObj = new JSONObject(ruleArray.get(i).toString());
							// optInt gives 0 for a missing bound, so a rule without age_min and
							// age_max matches only age 0.
							int ageMin = ruleObj.optInt("age_min");
							int ageMax = ruleObj.optInt("age_max");

							if (age >= ageMin && age <= ageMax) {
								isExist = true;
							} else {
								continue;
							}

							int day_offwork = ruleObj.optInt("day_offwork");
							int day_work = ruleObj.optInt("day_work");

							yPlayed.ageMin = ageMin;
							yPlayed.ageMax = ageMax;
							if (isHoliday) {
								yPlayed.playtime = day_offwork;
							} else {
								yPlayed.playtime = day_work;
							}

							// 只取一条，key，value值一一对应
							break;

						}

					}
				} else {
					yPlayed.open = false;
				}

			} catch (Exception e) {
				e.printStackTrace();
			}

		}
		return isExist;
	}

	/**
	 * Picks a rule the same way as the play-time builder; time_start and time_end are stored as
	 * the text given, without being parsed.
	 */
	private boolean createPlayhoursTemplate(String jsonStr) {
		boolean isExist = false;
		if (TextUtils.isEmpty(jsonStr)) {
			yHours.open = false;
			isExist = false;
		} else {

			try {
				JSONObject obj = new JSONObject(jsonStr);

				int state = obj.optInt("state");
				if (state == 1) {
					yHours.open = true;

					String ruleStr = obj.optString("rule");
					JSONArray ruleArray = new JSONArray(ruleStr);
					if (ruleArray != null && ruleArray.length() > 0) {
						for (int i = 0; i < ruleArray.length(); i++) {
							if (ruleArray.get(i) == null || TextUtils.isEmpty(ruleArray.get(i).toString())) {
								// 无效item
								continue;
							}
							JSONObject ruleObj = new JSONObject(ruleArray.get(i).toString());
							int ageMin = ruleObj.optInt("age_min");
							int ageMax = ruleObj.optInt("age_max");

							if (age >= ageMin && age <= ageMax) {
								isExist = true;
							} else {
								continue;
							}

							String time_start = ruleObj.optString("time_start");
							String time_end = ruleObj.optString("time_end");

							yHours.ageMin = ageMin;
							yHours.ageMax = ageMax;
							yHours.timeStart = time_start;
							yHours.timeEnd = time_end;

							// 只取一条，key，value值一一对应
							break;

						}

					}
				} else {
					yHours.open = false;
				}

			} catch (Exception e) {
				e.printStackTrace();
			}

		}
		return isExist;
	}

	/**
	 * Picks a rule the same way again and copies the payment limits of the first matching rule.
	 */
	private boolean createPaymentTemplate(String jsonStr) {
		boolean isExist = false;
		if (TextUtils.isEmpty(jsonStr)) {
			yPayment.open = false;
			isExist = false;
		} else {

			try {
				JSONObject obj = new JSONObject(jsonStr);

				int state = obj.optInt("state");
				if (state == 1) {
					yPayment.open = true;

					String ruleStr = obj.optString("rule");
					JSONArray ruleArray = new JSONArray(ruleStr);
					if (ruleArray != null && ruleArray.length() > 0) {
						for (int i = 0; i < ruleArray.length(); i++) {
							if (ruleArray.get(i) == null || TextUtils.isEmpty(ruleArray.get(i).toString())) {
								// 无效item
								continue;
							}
							JSONObject ruleObj = new JSONObject(ruleArray.get(i).toString());
							int ageMin = ruleObj.optInt("age_min");
							int ageMax = ruleObj.optInt("age_max");

							if (age >= ageMin && age <= ageMax) {
								isExist = true;
							} else {
								continue;
							}

							String time_start = ruleObj.optString("time_start");
							String time_end = ruleObj.optString("time_end");
							int payment_amount_per = ruleObj.optInt("payment_amount_per");
							int payment_amount_total = ruleObj.optInt("payment_amount_total");
							int payment_interval_total = ruleObj.optInt("payment_interval_total");
							String payment_interval_unit_total = ruleObj.optString("payment_interval_unit_total");
							String currency = ruleObj.optString("currency");

							yPayment.ageMin = ageMin;
							yPayment.ageMax = ageMax;
							// Amounts are divided by 100, so 5000 becomes 50.0; zero, negative or
							// missing amounts become 0.0.
							if (payment_amount_per > 0) {
								yPayment.amountMaxPer = payment_amount_per / 100.0d;
							} else {
								yPayment.amountMaxPer = 0.0d;
							}
							if (payment_amount_total > 0) {
								yPayment.amountMaxTotal = payment_amount_total / 100.0d;
							} else {
								yPayment.amountMaxTotal = 0.0d;
							}
							yPayment.totalInterval = payment_interval_total;
							yPayment.totalIntervalUnit = payment_interval_unit_total;
							yPayment.currency = currency;

							// 只取一条，key，value值一一对应
							break;

						}

					}
				} else {
					yPayment.open = false;
				}

			} catch (Exception e) {
				e.printStackTrace();
			}

		}
		return isExist;
	}

	/**
	 * Non-static inner class, so it exists only with an outer config. The outer builders write its
	 * private fields directly, and -1 marks values no rule has filled.
	 */
	public class YipPlaytime {
		private boolean open = false;
		private int ageMin = -1;
		private int ageMax = -1;
		private int playtime = -1;

		public boolean isOpen() {
			return open;
		}
		public int getAgeMin() {
			return ageMin;
		}

		public int getAgeMax() {
			return ageMax;
		}

		public int getPlaytime() {
			return playtime;
		}

		/**
		 * The keys differ from the field names: the age bounds are written as min_age and max_age.
		 */
		public JSONObject getJson(){
			JSONObject jsonObject = new JSONObject();
			try {
				jsonObject.put("open", open);
				jsonObject.put("min_age", ageMin);
				jsonObject.put("max_age", ageMax);
				jsonObject.put("playtime", playtime);
			} catch (JSONException e) {
				e.printStackTrace();
			}

			return jsonObject;
		}
	}

	/**
	 * Play-hours template; timeStart and timeEnd stay empty strings until a matching rule fills
	 * them.
	 */
	public class YipPlayhours {
		private boolean open = false;
		private int ageMin = -1;
		private int ageMax = -1;
		private String timeStart = "";
		private String timeEnd = "";

		public boolean isOpen() {
			return open;
		}

		public int getAgeMin() {
			return ageMin;
		}

		public int getAgeMax() {
			return ageMax;
		}

		public String getTimeStart() {
			return timeStart;
		}

		public String getTimeEnd() {
			return timeEnd;
		}

		public JSONObject getJson(){
			JSONObject jsonObject = new JSONObject();
			try {
				jsonObject.put("open", open);
				jsonObject.put("min_age", ageMin);
				jsonObject.put("max_age", ageMax);
				jsonObject.put("start_time", timeStart);
				jsonObject.put("end_time", timeEnd);
			} catch (JSONException e) {
				e.printStackTrace();
			}

			return jsonObject;
		}
	}

	/**
	 * Payment template; the amounts start at -1.0, and a matching rule sets them to 0.0 or above.
	 */
	public class YipPayment {
		private boolean open = false;
		private int ageMin = -1;
		private int ageMax = -1;
		private double amountMaxPer = -1.0d;
		private double amountMaxTotal = -1.0d;
		private String currency = "";
		private int totalInterval = -1;
		private String totalIntervalUnit = "";

		public boolean isOpen() {
			return open;
		}

		public int getAgeMin() {
			return ageMin;
		}

		public int getAgeMax() {
			return ageMax;
		}

		public double getAmountMaxPer() {
			return amountMaxPer;
		}

		public double getAmountMaxTotal() {
			return amountMaxTotal;
		}

		public String getCurrency() {
			return currency;
		}

		public int getTotalInterval() {
			return totalInterval;
		}

		public String getTotalIntervalUnit() {
			return totalIntervalUnit;
		}

		public JSONObject getJson(){
			JSONObject jsonObject = new JSONObject();
			try {
				jsonObject.put("open", open);
				jsonObject.put("min_age", ageMin);
				jsonObject.put("max_age", ageMax);
				jsonObject.put("amountMaxPer", amountMaxPer);
				jsonObject.put("amountMaxTotal", amountMaxTotal);
				jsonObject.put("currency", currency);
				jsonObject.put("totalInterval", totalInterval);
				jsonObject.put("totalIntervalUnit", totalIntervalUnit);
			} catch (JSONException e) {
				e.printStackTrace();
			}

			return jsonObject;
		}
	}




}
