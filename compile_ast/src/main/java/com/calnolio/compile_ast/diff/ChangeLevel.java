package com.calnolio.compile_ast.diff;

/**
 * An ChangeLevel specifies the impact of a {@link Change} on modules that depend on the changed module.
 * The levels are ordered from the least to the most severe impact.
 * <p>
 * <b>Special ChangeLevel properties:</b><br>
 * <ul>
 * <li>{@link #API_RETAINING} changes retain <b>all</b> API.</li>
 * <li>{@link #API_EXPANDING} changes retain the previous API. Additional features are added.</li>
 * <li>{@link #API_BREAKING} changes actually <b>break</b> the previous API.</li>
 * </ul>
 */
public enum ChangeLevel {
    /**
     * Changes with <code>ChangeLevel.API_RETAINING</code> do not alter API in any means.
     */
    API_RETAINING,
    /**
     * Changes with <code>ChangeLevel.API_EXPANDING</code> just expand the API, but never remove anything.
     */
    API_EXPANDING,
    /**
     * Changes with <code>ChangeLevel.API_BREAKING</code> actually alter the API in an incompatible way.
     */
    API_BREAKING,
}
