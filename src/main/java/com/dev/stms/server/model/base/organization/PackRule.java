/*
 * Holds the string codes for packing rules; each constant's own comment gives its meaning.
 */
package com.dev.stms.server.model.base.organization;

/**
 * 域类:包装规则
 *
 */
public interface PackRule {
     String PACK_PRODUCT_PIECE = "PACKPRODUCTPIECE"; //按产品件数包装
     String PACK_ALL_PIECE = "PACKALLPIECE"; //总件包装
     String PIECE_NO_PACK = "PIECENOPACK"; //件数不包装
     String PACK_ORDER_WHOLE="PACKORDERWHOLE";//整手机单总件包装
}
