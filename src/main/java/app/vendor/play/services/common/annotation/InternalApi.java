package app.vendor.play.services.common.annotation;

/** Marks members that are public only for the library's own classes. */
public @interface InternalApi {}
