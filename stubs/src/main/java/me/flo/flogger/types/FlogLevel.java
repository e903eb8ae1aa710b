// Stand-in for the flogger logging library.
package me.flo.flogger.types;

public enum FlogLevel {
    DEBUG, INFO, WARN, ERROR
}
