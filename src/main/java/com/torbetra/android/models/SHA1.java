/*
 * Uses the same four keys as RequestCaptchaClass (mobile, timestamp, nonce, sign), but timestamp
 * is a Long and nonce an int, written as JSON numbers.
 */
package com.torbetra.android.models;

import com.google.gson.annotations.SerializedName;
import com.torbetra.android.models.bizz.BaseModel;

public class SHA1 extends BaseModel {
	@SerializedName("mobile")
	public String mobile;

	@SerializedName("timestamp")
	public Long time;

	@SerializedName("nonce")
	public int randomNumber;

	@SerializedName("sign")
	public String signature;
}
