/*
 * Holds a delivery address that ORMLite stores as a row, with geo kept in a single serialized
 * column, and that can also be built from a JSON string or object. constructJson maps the server
 * keys recvAddress, postCode, recvUser and recvPhone onto the local fields and gathers province,
 * city and area into a new Geo. Equality and hashCode depend only on addressId, so two instances
 * with the same id count as one address in sets and maps whatever their other fields hold.
 */
package com.alreno.HappyFishing.model;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.alreno.comm.model.Geo;
import com.alreno.comm.utils.Logger;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class UserBulkAddress implements Serializable {

	private static final long serialVersionUID = 1L;
	/**
	 * ORMLite generates this on insert, but constructJson overwrites it with the server's
	 * addressId. It is also the sole key for equals and hashCode.
	 */
	@DatabaseField(generatedId = true)
	private int addressId;
	@DatabaseField
	private String username;
	@DatabaseField
	private String usermobile;
	@DatabaseField
	private String useraddress;
	@DatabaseField
	private String zipcode;
	/**
	 * DataType.SERIALIZABLE stores the whole Geo as one serialized value, which ORMLite requires
	 * to implement Serializable.
	 */
	@DatabaseField(dataType = DataType.SERIALIZABLE)
	private Geo geo;

	public String getZipcode() {
		return zipcode;
	}

	public void setZipcode(String zipcode) {
		this.zipcode = zipcode;
	}

	public Geo getGeo() {
		return geo;
	}

	public void setGeo(Geo geo) {
		this.geo = geo;
	}

	public UserBulkAddress() {
		super();
	}

	/**
	 * new JSONObject throws JSONException for malformed text. Parsing errors after that are caught
	 * inside constructJson.
	 */
	public UserBulkAddress(String json) throws JSONException {
		JSONObject jsonObj = new JSONObject(json);
		constructJson(jsonObj);
	}

	public UserBulkAddress(JSONObject jsonObj) {
		constructJson(jsonObj);
	}

	private void constructJson(JSONObject jsonObj) {
		if (jsonObj != null) {
			try {
				if (!jsonObj.isNull("addressId")) {
					addressId = jsonObj.getInt("addressId");
				}

				// Every parse builds a fresh Geo that replaces any earlier one, even when none of
				// area, city or province is present.
				Geo geo = new Geo();
				if (!jsonObj.isNull("area")) {
					String area = jsonObj.getString("area");
					geo.setArea(area);
				}
				if (!jsonObj.isNull("city")) {
					String city = jsonObj.getString("city");
					geo.setCity(city);
				}
				if (!jsonObj.isNull("province")) {
					String province = jsonObj.getString("province");
					geo.setProvince(province);
				}
				setGeo(geo);

				if (!jsonObj.isNull("recvAddress")) {
					useraddress = jsonObj.getString("recvAddress");
				}
				if (!jsonObj.isNull("postCode")) {
					zipcode = jsonObj.getString("postCode");
				}
				if (!jsonObj.isNull("recvUser")) {
					username = jsonObj.getString("recvUser");
				}
				if (!jsonObj.isNull("recvPhone")) {
					usermobile = jsonObj.getString("recvPhone");
				}
			} catch (JSONException e) {
				// A JSONException, such as a non-numeric addressId, stops parsing at that key and
				// keeps the fields already set.
				e.printStackTrace();
			}
		}
	}

	public int getAddressId() {
		return addressId;
	}

	public void setAddressId(int addressId) {
		this.addressId = addressId;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getUsermobile() {
		return usermobile;
	}

	public void setUsermobile(String usermobile) {
		this.usermobile = usermobile;
	}

	public String getUseraddress() {
		return useraddress;
	}

	public void setUseraddress(String useraddress) {
		this.useraddress = useraddress;
	}

	/**
	 * 返回true即表示相等否则就不相等
	 */
	@Override
	public boolean equals(Object obj) {
		// Only addressId is compared. Two addresses with id 7 but different recipients are equal.
		Logger.i("------------------->", "equals");
		UserBulkAddress bulkAddress = (UserBulkAddress) obj;
		if (this.addressId == bulkAddress.addressId) {
			return true;
		} else {
			return false;
		}
	}

	@Override
	public int hashCode() {
		// Returns addressId itself, so instances that are equal under equals always share a hash
		// code.
		return addressId;
	}
}
