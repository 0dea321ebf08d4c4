package com.garvero.community.utils;

/**
 * 圆形头像工具. MePage keeps one instance; the round head picture itself is drawn by
 * view.widget.RoundImageView.
 */
public class RoundImagUtil {
}
