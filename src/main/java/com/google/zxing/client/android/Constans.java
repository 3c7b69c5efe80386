/*
 * Copies view and message ids from the generated R.id class into named constants, so that code can
 * refer to them through Constans.
 */
package com.google.zxing.client.android;

/**
 * 常量配置类
 * 
 */
public class Constans {

    /**
     * Each value is read from R.id when the class loads, so it always matches the id built for
     * this package.
     */
    public static final int auto_focus = R.id.auto_focus;
    public static final int barcode_image_view = R.id.barcode_image_view;
    public static final int contents_supplement_text_view = R.id.contents_supplement_text_view;
    public static final int contents_text_view = R.id.contents_text_view;
    /**
     * The decode, encode and preview ids share the R.id space with the view ids listed here.
     */
    public static final int decode = R.id.decode;
    public static final int decode_failed = R.id.decode_failed;
    public static final int decode_succeeded = R.id.decode_succeeded;
    public static final int encode_failed = R.id.encode_failed;
    public static final int encode_succeeded = R.id.encode_succeeded;
    public static final int format_text_view = R.id.format_text_view;
    public static final int format_text_view_label = R.id.format_text_view_label;
    public static final int launch_product_query = R.id.launch_product_query;
    public static final int meta_text_view = R.id.meta_text_view;
    public static final int meta_text_view_label = R.id.meta_text_view_label;
    public static final int preview_view = R.id.preview_view;
    public static final int restart_preview = R.id.restart_preview;
    public static final int result_view = R.id.result_view;
    public static final int return_scan_result = R.id.return_scan_result;
    public static final int menu_settings = R.id.menu_settings;

    /**
     * Kept separate from the list above but read from R.id in the same way.
     */
    public static final int quit = R.id.quit;
}
