/*
 * Mutable, chainable result of one check, made of a violation modifier, a cancel flag and a
 * set-like tag list; a positive modifier means the check failed.
 */
package rip.reflex.api;

import java.util.ArrayList;
import java.util.List;

public class CheckResult {

    private final List<String> tags;

    private int violationsMod;
    private boolean cancel;

    public CheckResult() {
        this.tags = new ArrayList<>();
    }

    /**
     * Stores the given list itself rather than a copy, so addTag writes into the caller's list,
     * and that list must accept add.
     */
    public CheckResult(int violationsMod, boolean cancel, List<String> tags) {
        this.violationsMod = violationsMod;
        this.cancel = cancel;
        this.tags = tags;
    }

    public int getViolationsMod() {
        return this.violationsMod;
    }

    public List<String> getTags() {
        return this.tags;
    }

    /**
     * Replaces the modifier rather than adding to it.
     */
    public CheckResult setMod(final int violationsMod) {
        this.violationsMod = violationsMod;
        return this;
    }

    /**
     * Skips duplicates, so adding "x" twice leaves a single entry.
     */
    public CheckResult addTag(final String tag) {
        if (this.tags.contains(tag)) return this;
        this.tags.add(tag);
        return this;
    }

    public CheckResult addTagIf(final String tag, final boolean cond) {
        return cond ? addTag(tag) : this;
    }

    public boolean isZero() {
        return this.violationsMod == 0;
    }

    public boolean hasTag(final String tag) {
        return getTags().contains(tag);
    }

    public boolean isCheckFailed() {
        return this.violationsMod > 0;
    }

    /**
     * Zero and negative modifiers both count as passed; only isZero tells them apart.
     */
    public boolean isCheckPassed() {
        return this.violationsMod <= 0;
    }

    public boolean shouldCancel() {
        return this.cancel;
    }

    public CheckResult cancel() {
        return cancel(true);
    }

    public CheckResult dontCancel() {
        return cancel(false);
    }

    public CheckResult cancel(final boolean cancel) {
        this.cancel = cancel;
        return this;
    }

}
