package cn.dramerix.dkl.utils.backpress;

/**
 * The activity side of the fragment ExitGuard, under the name MainActivity imports.
 */
public class ExitGuard extends cn.dramerix.dkl.utils.fragment.ExitGuard {
}
