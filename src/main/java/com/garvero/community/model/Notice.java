package com.garvero.community.model;

/**
 * 通知: one notice counted by NoticeManager. OnlineService records one per push message it
 * receives (the push's title, content, type and pushId go to the ddpush preferences).
 */
public class Notice {
}
