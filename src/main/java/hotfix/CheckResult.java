/*
 * Carries a version check's outcome: network failure or unsupported version.
 */
package hotfix;

public class CheckResult {
    public boolean versionTooLow;
    public boolean networkError;
}
