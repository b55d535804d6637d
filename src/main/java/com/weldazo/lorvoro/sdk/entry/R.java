package com.weldazo.lorvoro.sdk.entry;

public final class R {
  public static final class drawable {
    public static final int bg_unread_num = 0x7f0200e3;
    public static final int mmiqplus_btn = 0x7f020305;
    public static final int mmiqplus_btn_voice = 0x7f020306;
    public static final int mmiqplus_btn_voice_down = 0x7f020307;
    public static final int mmiqplus_sdk_background = 0x7f020308;
    public static final int mmiqplus_to_full = 0x7f020309;
  }
  public static final class string {
    public static final int app_name = 0x7f060603;
    public static final int hello = 0x7f06064f;
  }
  public static final class raw {
    public static final int sdk = 0x7f050002;
    public static final int ver = 0x7f050003;
  }
  public static final class style {
    public static final int Theme_lorvoro_theme = 0x7f090062;
    public static final int Theme_lorvoro_theme2 = 0x7f090063;
  }
  public static final class id {
    public static final int adcontainer = 0x7f0a037a;
    public static final int contentView01 = 0x7f0a037b;
    public static final int contentView02 = 0x7f0a037c;
  }
  public static final class layout {
    public static final int lorvoro_main_activity = 0x7f0300d7;
  }
}
