package com.garvero.community.jsondao;

/**
 * Reply of market/getAdvertisingList, parsed by fastjson: {success, msg, total, list of banner
 * entries}. No listener reads any of it, so no field is kept.
 */
public class GoodsAdvertInfo {
}
