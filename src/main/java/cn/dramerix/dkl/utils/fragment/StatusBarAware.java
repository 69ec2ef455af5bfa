package cn.dramerix.dkl.utils.fragment;

/**
 * A fragment that may take the back press before its activity does.
 */
public interface StatusBarAware {
    /**
     * @return true when the press was handled here
     */
    boolean handleExit();
}
