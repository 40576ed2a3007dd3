package com.milanex.puresweat.model;

import java.util.Date;

/**
 * A message with its sender, title, content, creation date and read state.
 */
public interface IsMessage {
    String getId();
    String getFrom();
    String getTitle();
    String getContent();
    Date getCreated();
    boolean isRead();
}
