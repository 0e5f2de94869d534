/*
 * Mutable record pairing a SKU name with its queried price.
 */
package com.calvonia.adplugin;

/*
 *用与存储Purchase产品信息
 * **/
public class InventoryInfo {
	public String sku_name = "";
	public String sku_price = "";
}
