package com.alreno.comm.utils;

/**
 * 位置计算
 */
public class LBSUtils {

	/** 地球平均半径，单位米 */
	private static final double EARTH_RADIUS = 6371000;

	/**
	 * 以 (lat, lng) 为中心、radius 米为半径的经纬度范围（haversine 公式反推）。
	 * 
	 * @return "minLng#minLat#maxLng#maxLat"，经度在前，与 myLocation 的 "lng#lat" 一致
	 */
	public static String lbs_haversine_diff_area(double lat, double lng,
			double radius) {
		// 同一经线上，纬度差 = 距离 / 半径
		double dlat = Math.toDegrees(radius / EARTH_RADIUS);
		// 同一纬线上，由 haversine 公式：sin(d/2R) = cos(lat) * sin(dlng/2)
		double dlng = 2 * Math.asin(Math.sin(radius / (2 * EARTH_RADIUS))
				/ Math.cos(Math.toRadians(lat)));
		dlng = Math.toDegrees(dlng);
		return (lng - dlng) + "#" + (lat - dlat) + "#" + (lng + dlng) + "#"
				+ (lat + dlat);
	}
}
