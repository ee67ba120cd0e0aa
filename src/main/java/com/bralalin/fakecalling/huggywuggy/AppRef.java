package com.bralalin.fakecalling.huggywuggy;

/**
 * Ids of the views that the screens look up, each the R.id of that view in its layout.
 */
public final class AppRef {
    public static final class ViewIds {
        public static final int startButton = R.id.startButton;
        public static final int progressBar = R.id.progressBar;
        public static final int textLoading = R.id.textLoading;
        public static final int callerInfoLayout = R.id.callerInfoLayout;
        public static final int callerScreensLayout = R.id.callerScreensLayout;
        public static final int setTimeLayout = R.id.setTimeLayout;
        public static final int settingsLayout = R.id.settingsLayout;
        public static final int selectCharacterButton = R.id.selectCharacterButton;
        public static final int saveButton = R.id.saveButton;
        public static final int callNowButton = R.id.callNowButton;
        public static final int backButton = R.id.backButton;
        public static final int fiveSecondsButton = R.id.fiveSecondsButton;
        public static final int tenSecondsButton = R.id.tenSecondsButton;
        public static final int twentySecondsButton = R.id.twentySecondsButton;
        public static final int thirtySecondsButton = R.id.thirtySecondsButton;
        public static final int fortyFiveSecondsButton = R.id.fortyFiveSecondsButton;
        public static final int oneMinuteButton = R.id.oneMinuteButton;
        public static final int twoMinutesButton = R.id.twoMinutesButton;
        public static final int fiveMinutesButton = R.id.fiveMinutesButton;
        public static final int vibrateSwitch = R.id.vibrateSwitch;
        public static final int privacyLayout = R.id.privacyLayout;
        public static final int rateLayout = R.id.rateLayout;
        public static final int shareLayout = R.id.shareLayout;
        public static final int exitButton = R.id.exitButton;
        public static final int callTimer = R.id.callTimer;
        public static final int endCallButton = R.id.endCallButton;
        public static final int speakerButton = R.id.speakerButton;
        public static final int speakerIcon = R.id.speakerIcon;
        public static final int callerPhoto = R.id.callerPhoto;
        public static final int callerNameInside = R.id.callerNameInside;
    }
}
