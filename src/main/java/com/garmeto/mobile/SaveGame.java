/*
 * Declares platform services the game uses: named save text, import and export, ads and consent,
 * store and license pages, and a system identifier.
 */
package com.garmeto.mobile;

public interface SaveGame {

    boolean showRewardedAd();

    void showConsentForm();

    void exportSave(String filename, String filecontent);

    void importFailedMessage();

    boolean adHasBeenLoaded();

    void showAd(boolean show);

    void save(String filename, String content);

    String getSystem();

    void importSave();

    String load(String filename);

    void getDownloadCode();

    void openGooglePlayPage();

    void displayLicensesDialog();

    void openSC2GooglePlayPage();
}
