/*
 * An immutable pair of code and message. The Builder takes the required code in its constructor
 * and the optional message through a chained call, and build copies both into final fields.
 */
package com.iflytek.eclass.common;

/** The outcome a controller reports: a code and a text. */
public class MessageModel {
    private final int code;
    private final String message;

    private MessageModel(Builder b) {
        this.code = b.code;
        this.message = b.message;
    }

    public String getMessage() {
        return message;
    }

    public static class Builder {
        private final int code;
        private String message;

        public Builder(int code) {
            this.code = code;
        }

        /**
         * Returns the builder itself so that the calls chain. If this is skipped, the message
         * stays null.
         */
        public Builder message(String message) {
            this.message = message;
            return this;
        }

        public MessageModel build() {
            return new MessageModel(this);
        }
    }
}
