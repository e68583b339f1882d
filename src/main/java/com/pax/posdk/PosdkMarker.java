package com.pax.posdk;

/**
 * 标记接口
 */
interface PosdkMarker {
}
