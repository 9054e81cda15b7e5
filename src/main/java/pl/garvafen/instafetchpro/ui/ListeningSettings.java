/*
 * Text-to-speech settings screen with speed and pitch sliders, a default language spinner,
 * auto-detect and auto-start check boxes, a reset button, sample playback and voice installation.
 * onCreate builds the controls and starts a voice data check, and onActivityResult then either
 * runs VoiceSettingsInitTask on ttsManager or tries to install voice data. From there the
 * ArticleSpeaker callbacks drive the screen: onTtsReady builds the sorted language list and posts
 * SettingsRefreshTask, onPlaybackReady plays the loaded sample and onTextDone posts a controls
 * update. Slider moves wait in pendingSpeed and pendingPitch and reach Preferences only when the
 * touch ends. The package-private static helpers let the separate listener and task classes read
 * and change this activity's state. Opening the system TTS settings from the menu sets
 * pendingRestart, so onResume recreates the activity once the speaker is ready again.
 */
package pl.garvafen.instafetchpro.ui;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.speech.tts.TextToSpeech;
import android.view.Menu;
import android.view.MenuItem;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.SeekBar;
import android.widget.Spinner;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Locale;

import pl.garvafen.common.CursorNullException;
import pl.garvafen.speech.SpeechScale;
import pl.garvafen.instafetchpro.am.speech.ArticleSpeaker;
import pl.garvafen.instafetchpro.am.speech.ArticleSpeakerListener;
import pl.garvafen.instafetchpro.prefs.Preferences;
import pl.garvafen.instafetchpro.util.ActivityUtils;
import pl.garvafen.instafetchpro.util.AppConstants;
import pl.garvafen.instafetchpro.util.DialogManager;
import pl.garvafen.instafetchpro.util.ServiceLocator;
import pl.garvafen.instafetchpro.util.ThreadPool;
import pl.garvafen.instafetchpro.am.util.ViewUtils;

/**
 * Acts as the listener for both seek bars and implements ArticleSpeakerListener, whose callbacks
 * come first in the class.
 */
public class ListeningSettings extends Activity implements SeekBar.OnSeekBarChangeListener, ArticleSpeakerListener
{
    /*
     * Handling events
     */

    @Override
    public final void onTtsUnavailable()
    {
        // Without an engine the screen cannot work, so it shows the message and closes.
        MessageHelper.showMessage(this, R.string.msg_tts_is_not_available);
        ActivityUtils.finishActivity(this);
    }


    @Override
    public final void onTtsReady()
    {
        // The list is built once per activity instance, and a later onTtsReady only refreshes the
        // controls. A restart through onResume makes a new instance with languages null, so the
        // list is rebuilt for the changed engine. This callback reads tts, which must be assigned
        // before it runs.
        if (languages == null)
        {
            languages = new ArrayList();

            // Single-region languages are offered when checkAvailability returns zero or more; a
            // negative result leaves the language out.
            if (tts.checkAvailability(new Locale("ar", "SA")) >= 0)                     languages.add(new LanguageOption(new Locale("ar", "SA"), getString(R.string.language_arabic)));
            if (tts.checkAvailability(new Locale("cs", "CZ")) >= 0)                     languages.add(new LanguageOption(new Locale("cs", "CZ"), getString(R.string.language_czech)));
            if (tts.checkAvailability(new Locale("da", "DK")) >= 0)                     languages.add(new LanguageOption(new Locale("da", "DK"), getString(R.string.language_danish)));
            if (tts.checkAvailability(new Locale("de", "DE")) >= 0)                     languages.add(new LanguageOption(new Locale("de", "DE"), getString(R.string.language_german)));
            if (tts.checkAvailability(new Locale("el", "GR")) >= 0)                     languages.add(new LanguageOption(new Locale("el", "GR"), getString(R.string.language_greek)));

            // Both English results are kept, because the regional entries and the generic fallback
            // below each depend on the pair.
            final int enGbResult = tts.checkAvailability(new Locale("en", "GB"));
            final int enUsResult = tts.checkAvailability(new Locale("en", "US"));

            // Each region with a positive result gets its own labelled entry.
            if (enGbResult > 0)                                                         languages.add(new LanguageOption(new Locale("en", "GB"), getString(R.string.language_english_gb)));
            if (enUsResult > 0)                                                         languages.add(new LanguageOption(new Locale("en", "US"), getString(R.string.language_english_us)));

            // If no region scores above zero but at least one scores zero, one generic English
            // entry is added under en_US. Example: en_GB 0 and en_US -1 add only the generic
            // entry; en_GB 1 and en_US 0 add only the British one; both negative add nothing.
            if (enGbResult <= 0 && enUsResult <= 0 && (enGbResult >= 0 || enUsResult >= 0))
                                                                                        languages.add(new LanguageOption(new Locale("en", "US"), getString(R.string.language_english)));

            final int esEsResult = tts.checkAvailability(new Locale("es", "ES"));
            final int esUsResult = tts.checkAvailability(new Locale("es", "US"));
            final int esMxResult = tts.checkAvailability(new Locale("es", "MX"));

            if (esEsResult > 0)                                                         languages.add(new LanguageOption(new Locale("es", "ES"), getString(R.string.language_spanish)));
            if (esMxResult > 0)                                                         languages.add(new LanguageOption(new Locale("es", "MX"), getString(R.string.language_spanish_mx)));
            if (esUsResult > 0)                                                         languages.add(new LanguageOption(new Locale("es", "US"), getString(R.string.language_spanish_us)));

            // The same fallback as English, across three regions, filed under es_ES with the plain
            // Spanish label.
            if (esEsResult <= 0 && esMxResult <= 0 && esUsResult <= 0 && (esEsResult >= 0 || esMxResult >= 0 || esUsResult >= 0))
                                                                                        languages.add(new LanguageOption(new Locale("es", "ES"), getString(R.string.language_spanish)));

            if (tts.checkAvailability(new Locale("fi", "FI")) >= 0)                     languages.add(new LanguageOption(new Locale("fi", "FI"), getString(R.string.language_finnish)));

            final int frFrResult = tts.checkAvailability(new Locale("fr", "FR"));
            final int frCaResult = tts.checkAvailability(new Locale("fr", "CA"));

            if (frFrResult > 0)                                                         languages.add(new LanguageOption(new Locale("fr", "FR"), getString(R.string.language_french)));
            if (frCaResult > 0)                                                         languages.add(new LanguageOption(new Locale("fr", "CA"), getString(R.string.language_french_ca)));

            // The French fallback is filed under fr_CA, though it uses the plain French label.
            if (frFrResult <= 0 && frCaResult <= 0 && (frFrResult >= 0 || frCaResult >= 0))
                                                                                        languages.add(new LanguageOption(new Locale("fr", "CA"), getString(R.string.language_french)));

            if (tts.checkAvailability(new Locale("hu", "HU")) >= 0)                     languages.add(new LanguageOption(new Locale("hu", "HU"), getString(R.string.language_hungarian)));
            if (tts.checkAvailability(new Locale("it", "IT")) >= 0)                     languages.add(new LanguageOption(new Locale("it", "IT"), getString(R.string.language_italian)));
            if (tts.checkAvailability(new Locale("ja", "JP")) >= 0)                     languages.add(new LanguageOption(new Locale("ja", "JP"), getString(R.string.language_japanese)));
            if (tts.checkAvailability(new Locale("ko", "KR")) >= 0)                     languages.add(new LanguageOption(new Locale("ko", "KR"), getString(R.string.language_korean)));
            if (tts.checkAvailability(new Locale("nl", "NL")) >= 0)                     languages.add(new LanguageOption(new Locale("nl", "NL"), getString(R.string.language_dutch)));
            if (tts.checkAvailability(new Locale("no", "NO")) >= 0)                     languages.add(new LanguageOption(new Locale("no", "NO"), getString(R.string.language_norwegian)));
            if (tts.checkAvailability(new Locale("pl", "PL")) >= 0)                     languages.add(new LanguageOption(new Locale("pl", "PL"), getString(R.string.language_polish)));

            final int ptPtResult = tts.checkAvailability(new Locale("pt", "PT"));
            final int ptBrResult = tts.checkAvailability(new Locale("pt", "BR"));

            if (ptPtResult > 0)                                                         languages.add(new LanguageOption(new Locale("pt", "PT"), getString(R.string.language_portuguese)));
            if (ptBrResult > 0)                                                         languages.add(new LanguageOption(new Locale("pt", "BR"), getString(R.string.language_portuguese_br)));

            // The Portuguese fallback is filed under pt_BR with the plain Portuguese label.
            if (ptPtResult <= 0 && ptBrResult <= 0 && (ptPtResult >= 0 || ptBrResult >= 0))
                                                                                        languages.add(new LanguageOption(new Locale("pt", "BR"), getString(R.string.language_portuguese)));

            if (tts.checkAvailability(new Locale("ru", "RU")) >= 0)                     languages.add(new LanguageOption(new Locale("ru", "RU"), getString(R.string.language_russian)));
            if (tts.checkAvailability(new Locale("sv", "SE")) >= 0)                     languages.add(new LanguageOption(new Locale("sv", "SE"), getString(R.string.language_swedish)));
            if (tts.checkAvailability(new Locale("tr", "TR")) >= 0)                     languages.add(new LanguageOption(new Locale("tr", "TR"), getString(R.string.language_turkish)));

            final int zhCnResult = tts.checkAvailability(new Locale("zh", "CN"));
            final int zhTwResult = tts.checkAvailability(new Locale("zh", "TW"));

            if (zhCnResult > 0)                                                         languages.add(new LanguageOption(new Locale("zh", "CN"), getString(R.string.language_mandarin)));
            if (zhTwResult > 0)                                                         languages.add(new LanguageOption(new Locale("zh", "TW"), getString(R.string.language_wan_cantonese)));

            // The Chinese fallback is filed under zh_CN with a generic Chinese label instead of
            // the Mandarin one.
            if (zhCnResult <= 0 && zhTwResult <= 0 && (zhCnResult >= 0 || zhTwResult >= 0))
                                                                                        languages.add(new LanguageOption(new Locale("zh", "CN"), getString(R.string.language_chinese)));

            // Sorting by label means list order follows the display names, not the order checked
            // above, and the index found in showCurrentSettings refers to this sorted order.
            Collections.sort(languages, new LanguageLabelComparator(this));
        }

        // Runs whether or not the list was just built; runOnUiThread executes at once when already
        // on the UI thread and posts the task otherwise.
        runOnUiThread(new SettingsRefreshTask(this, this));
    }


    /**
     * The language-fallback flag is not checked. The loaded sample is spoken either way.
     */
    @Override
    public final void onPlaybackReady(final boolean languageFallback)
    {
        tts.play();
    }


    @Override
    public final void onSentenceChanged()
    {}


    @Override
    public final void onTextDone()
    {
        // Once the sample has been spoken, a controls update is posted with async true, while
        // onCreate passes false before the engine is known.
        updateControls(true);
    }


    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser)
    {
        // Only drags by the user are recorded; setProgress calls made by code arrive with fromUser
        // false and so are never written back to Preferences.
        if (fromUser)
        {
            // Only the latest position is kept here, so a whole drag leads to one Preferences
            // write in onStopTrackingTouch instead of one per step.
            if (seekBar == speedSeekBar)
                pendingSpeed = speedSeekBar.getProgress();
            else
                if (seekBar == pitchSeekBar)
                    pendingPitch = pitchSeekBar.getProgress();
        }
    }


    @Override
    public void onStartTrackingTouch(SeekBar seekBar)
    {}


    @Override
    public void onStopTrackingTouch(SeekBar seekBar)
    {
        if (seekBar == speedSeekBar)
        {
            // -1 means no user move since the last save, so a tap without movement writes nothing.
            // Resetting to -1 after saving keeps the next touch from re-saving an old value.
            if (pendingSpeed != -1)
            {
                Preferences.setTtsSpeed(this, pendingSpeed);
                pendingSpeed = -1;
            }
        }
        else
            if (seekBar == pitchSeekBar)
            {
                if (pendingPitch != -1)
                {
                    Preferences.setTtsPitch(this, pendingPitch);
                    pendingPitch = -1;
                }
            }
    }


    /*
     * Handling Android system calls
     */

    @Override
    public void onCreate(final Bundle savedInstanceState)
    {
        // The theme is applied before super.onCreate and setContentView so the inflated layout
        // uses it.
        InstaFetchApplication.applyTheme(this);

        super.onCreate(savedInstanceState);


        // Get the task executor.
        if (this.ttsManager == null)
            this.ttsManager = ServiceLocator.getThreadPool();


        // Initialize a series of sample sentences in different languages.
        if (descriptions == null)
        {
            // descriptions is static, so it is filled once per process and shared by later
            // instances and restarts. Keys follow the Locale.toString form, and each locale that
            // onTtsReady can offer has an entry here.
            descriptions = new HashMap();

            descriptions.put("ar_SA",   "الاستماع إلى المواد مع InstaFetch السهولة والمتعة!");
            descriptions.put("cs_CZ", "Poslech články s InstaFetch je snadné a zábavné!");
            descriptions.put("da_DK", "Lytte til artikler med InstaFetch er nemt og sjovt!");
            descriptions.put("de_DE", "Hören Artikel mit InstaFetch ist einfach und macht Spaß!");
            descriptions.put("el_GR", "Ακούγοντας άρθρα με InstaFetch είναι εύκολο και διασκεδαστικό!");
            descriptions.put("en_GB", "Listening to articles with InstaFetch is easy and fun!");
            // Regional variants reuse the sentence of their base region instead of having their
            // own text.
            descriptions.put("en_US", descriptions.get("en_GB"));
            descriptions.put("es_ES", "Escuchar a los artículos con InstaFetch es fácil y divertido!");
            descriptions.put("es_US", descriptions.get("es_ES"));
            descriptions.put("es_MX", descriptions.get("es_ES"));
            descriptions.put("fi_FI", "Kuunteleminen artikkelit InstaFetch on helppoa ja hauskaa!");
            descriptions.put("fr_FR", "L'écoute des articles avec InstaFetch est facile et amusant!");
            descriptions.put("fr_CA", descriptions.get("fr_FR"));
            descriptions.put("hu_HU", "Hallgatása cikkeket InstaFetch könnyű és szórakoztató!");
            descriptions.put("it_IT", "L'ascolto di articoli con InstaFetch è facile e divertente!");
            descriptions.put("ja_JP", "InstaFetchで記事を聞くことは簡単で楽しいです！");
            descriptions.put("ko_KR", "InstaFetch의 기사를 듣고하는 것은 쉽고 재미!");
            descriptions.put("nl_NL", "Luisteren naar de artikelen met InstaFetch is makkelijk en leuk!");
            descriptions.put("no_NO", "Lytte til artikler med InstaFetch er enkelt og gøy!");
            descriptions.put("pl_PL", "Słuchanie artykułów z InstaFeczem jest proste i przyjemne!");
            descriptions.put("pt_PT", "Ouvindo artigos com InstaFetch é fácil e divertido!");
            descriptions.put("pt_BR", descriptions.get("pt_PT"));
            descriptions.put("ru_RU", "Слушая статьи с InstaFetch легко и весело!");
            descriptions.put("sv_SE", "Lyssna till artiklar med InstaFetch är enkelt och roligt!");
            descriptions.put("tr_TR", "InstaFetch makaleleri dinlemek kolay ve eğlenceli!");
            descriptions.put("zh_TW", "聽文章與 InstaFetch是很簡單的樂趣！");
            descriptions.put("zh_CN", "听着InstaFetch to文章是很简单的乐趣！");
        }


        // Set up the controls.
        requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);

        // The density is read here and only used to scale the two check boxes below.
        final float density = getResources().getDisplayMetrics().density;

        // Comes after requestWindowFeature, because Android rejects window features requested once
        // content has been set.
        this.setContentView(R.layout.listening_settings);

        this.speedSeekBar = (SeekBar) this.findViewById(R.id.speed_seek_bar);
        this.pitchSeekBar = (SeekBar) this.findViewById(R.id.pitch_seek_bar);
        this.resetButton = (Button) this.findViewById(R.id.btn_tts_reset);
        this.sampleButton = (Button) this.findViewById(R.id.btn_tts_play_sample);
        this.languageSpinner = (Spinner)this.findViewById(R.id.tts_default_language_spinner);
        this.installVoicesButton = (Button) this.findViewById(R.id.btn_tts_install_voices);

        this.resetButton.setOnClickListener(new ResetSlidersClickListener(this));
        this.sampleButton.setOnClickListener(new PlaySampleClickListener(this, this));
        // Both sliders span 0 to 100. resetSpeed and resetPitch store 50, the middle of this
        // range, and speedFromProgress and pitchFromProgress turn a position into a value.
        this.speedSeekBar.setMax(100);
        this.pitchSeekBar.setMax(100);
        // One listener serves both sliders; onProgressChanged and onStopTrackingTouch tell them
        // apart by comparing references.
        this.speedSeekBar.setOnSeekBarChangeListener(this);
        this.pitchSeekBar.setOnSeekBarChangeListener(this);

        this.autoDetectCheckBox = (CheckBox)this.findViewById(R.id.auto_detect_speech_language_check_box);
        // The saved state is set before the listener is attached, so this setChecked does not fire
        // the toggle listener; the auto-start box below follows the same order.
        this.autoDetectCheckBox.setChecked(Preferences.isAutoDetectSpeechLanguageEnabled(this));
        this.autoDetectCheckBox.setOnCheckedChangeListener(new AutoDetectLanguageToggleListener(this, this));
        ViewUtils.applyDensity(this.autoDetectCheckBox, density);

        this.autoStartCheckBox = (CheckBox)this.findViewById(R.id.auto_start_speech_check_box);
        this.autoStartCheckBox.setChecked(Preferences.isAutoSpeechStartSpeechEnabled(this));
        ViewUtils.applyDensity(this.autoStartCheckBox, density);
        this.autoStartCheckBox.setOnCheckedChangeListener(new AutoStartSpeechToggleListener(this, this));

        this.installVoicesButton.setOnClickListener(new InstallVoicesClickListener(this, this));

        // Posts a controls update with async false while the engine is still unknown.
        updateControls(false);


        // The progress indicator stays on during the voice data check and is turned off on the
        // failure paths here and in onActivityResult.
        ActivityUtils.setProgressVisible(this, true);

        // Kick-start the TTS test.
        try
        {
            // ActivityNotFoundException means no activity on the device could be started for the
            // check, so the screen hides the progress, shows the message and closes.
            IntentLauncher.checkTtsData(this);
        }
        catch (ActivityNotFoundException e)
        {
            MessageHelper.showMessage(this, R.string.msg_tts_is_not_available);

            ActivityUtils.setProgressVisible(this, false);
            ActivityUtils.finishActivity(this);
        }
    }


    @Override
    public void onDestroy()
    {
        // Dismisses the dialogs registered under the LISTENING_SETTINGS key.
        DialogManager.dismissDialogs(this, AppConstants.LISTENING_SETTINGS);

        // tts can still be null if the activity is destroyed before the speaker was set up.
        if (this.tts != null)
            this.tts.stop();

        super.onDestroy();

    }


    @Override
    public void onStart()
    {
        super.onStart();

    }


    @Override
    public void onStop()
    {
        super.onStop();

    }


    @Override
    public void onPause()
    {
        super.onPause();

    }


    @Override
    public void onResume()
    {
        super.onResume();

        // Only continues after the system TTS settings were opened from the menu and the speaker
        // reports ready; every other resume, including the first one after onCreate, returns here.
        if (this.tts == null || !this.tts.isReady() || !this.pendingRestart)
            return;

        // Cleared first so the same request cannot set off a second restart.
        this.pendingRestart = false;

        if (this == null)
            throw new IllegalArgumentException("Argument activity can't be null.");

        // Restart the activity without the animation.
        final Intent intent = getIntent();
        // The same intent is reused, and finish followed by startActivity gives a fresh instance
        // that rebuilds its language list; overridePendingTransition(0, 0) also drops the
        // transition animation.
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        finish();
        startActivity(intent);
        overridePendingTransition(0, 0);
    }


    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data)
    {
        switch (requestCode)
        {
            case REQUEST_CHECK_TTS_DATA:
                // From API level 14 on, the voice data check is treated as passed.
                if ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH ? TextToSpeech.Engine.CHECK_VOICE_DATA_PASS : resultCode) == TextToSpeech.Engine.CHECK_VOICE_DATA_PASS)
                {
                    // On a pass, the break skips the install path. Below API 14, any resultCode
                    // other than CHECK_VOICE_DATA_PASS falls through to installing voice data.
                    ttsManager.execute(new VoiceSettingsInitTask(this, this));
                    break;
                }

                // The progress indicator goes off before the installer is launched; if that cannot
                // start either, the screen closes with the message.
                ActivityUtils.setProgressVisible(this, false);

                try
                {
                    IntentLauncher.installTtsData(this);
                }
                catch (ActivityNotFoundException e)
                {
                    MessageHelper.showMessage(this, R.string.msg_tts_is_not_available);

                    ActivityUtils.setProgressVisible(this, false);
                    ActivityUtils.finishActivity(this);
                }

                break;
        }
    }


    @Override
    public boolean onCreateOptionsMenu(final Menu menu)
    {
        // The only menu entry; onOptionsItemSelected handles it by MENU_ID_SYSTEM_TTS_SETTINGS.
        menu.add(0, MENU_ID_SYSTEM_TTS_SETTINGS, 0, R.string.menu_system_tts_settings).setIcon(R.drawable.ic_menu_preferences);

        return true;
    }


    @Override
    public boolean onOptionsItemSelected(final MenuItem item)
    {
        switch(item.getItemId())
        {
            case MENU_ID_SYSTEM_TTS_SETTINGS:
                // Set before the settings screen opens, so the onResume that follows the return
                // recreates this activity with the engine's new configuration.
                pendingRestart = true;

                try
                {
                    IntentLauncher.openTextToSpeechSettings(this);
                }
                catch (ActivityNotFoundException e)
                {
                    MessageHelper.showMessage(this, R.string.msg_tts_is_not_available);
                }

                break;

            default:
                // Only the item added in onCreateOptionsMenu is expected; any other id throws.
                throw new CursorNullException("Unknown menu item id.");
        }

        return true;
    }


    /*
     * Operations
     */

    public static final float speedFromProgress(final int progress)
    {
        // Speed and pitch share one scale, so both methods give the same value for the same slider
        // position.
        return SpeechScale.fromProgress(progress);
    }


    public static final float pitchFromProgress(final int progress)
    {
        return SpeechScale.fromProgress(progress);
    }


    static void setDefaultLanguage(final ListeningSettings settings, final Locale locale)
    {
        // Stores the Locale.toString form, for example pt_BR, which showCurrentSettings compares
        // against each list entry.
        Preferences.setTtsLanguage(settings, locale.toString());
    }


    static void postControlsUpdate(final ListeningSettings settings, final boolean async)
    {
        // Lets the helper classes post a controls update, since updateControls is private.
        settings.updateControls(async);
    }


    static void showCurrentSettings(final ListeningSettings settings)
    {
        final int speed = Preferences.getTtsSpeed(settings);
        final int pitch = Preferences.getTtsPitch(settings);
        final String languageLocale = Preferences.getTtsLanguage(settings);

        // A null or empty saved language throws instead of falling back to a default.
        if (languageLocale == null || languageLocale.length() == 0)
            throw new IllegalArgumentException("Argument languageLocale can't be null nor empty.");

        // Find the position of the saved language on the list, -1 if it is not there.
        int languageIndex = -1;

        // A linear search over the sorted list by Locale.toString. Example: a saved en_US matches
        // either the US English entry or the generic English fallback, whichever onTtsReady added;
        // a locale no longer offered leaves the index at -1.
        for (int i = 0; i < settings.languages.size(); ++i)
            if (((LanguageOption) settings.languages.get(i)).getLocale().toString().equals(languageLocale))
            {
                languageIndex = i;
                break;
            }

        // The values read above go to LanguageSpinnerSetupTask on the UI thread, together with an
        // index that may be -1.
        settings.runOnUiThread(new LanguageSpinnerSetupTask(settings, settings, speed, pitch, languageIndex));
    }


    static int resetPendingSpeed(final ListeningSettings settings)
    {
        // Clears any unsaved drag and returns the same -1 that marks no pending value.
        settings.pendingSpeed = -1;
        return -1;
    }


    static int resetPendingPitch(final ListeningSettings settings)
    {
        settings.pendingPitch = -1;
        return -1;
    }


    static void resetSpeed(final ListeningSettings settings)
    {
        // 50 is the midpoint of the 0 to 100 slider range.
        Preferences.setTtsSpeed(settings, 50);
    }


    static void resetPitch(final ListeningSettings settings)
    {
        Preferences.setTtsPitch(settings, 50);
    }


    /*
     * Utility operations
     */

    private void updateControls(final boolean async)
    {
        // Run the controls update task on the UI thread.
        runOnUiThread(new SettingsControlsEnabledUpdater(this, async));
    }


    /*
     * Constants
     */

    private static final int MENU_ID_SYSTEM_TTS_SETTINGS = 1;

    /**
     * The same number as MENU_ID_SYSTEM_TTS_SETTINGS, but request codes and menu item ids are
     * compared in separate methods, so they cannot clash.
     */
    private static final int REQUEST_CHECK_TTS_DATA = 1;


    /*
     * Fields
     */

    ArticleSpeaker tts;

    /**
     * Set when the system TTS settings are opened and cleared by onResume just before the restart.
     */
    private boolean pendingRestart;
    /**
     * The executor that runs VoiceSettingsInitTask after a passed voice data check.
     */
    ThreadPool ttsManager;

    /**
     * -1 while no user move is waiting to be saved, otherwise a slider position from 0 to 100.
     */
    int pendingSpeed = -1;
    int pendingPitch = -1;

    SeekBar speedSeekBar;
    SeekBar pitchSeekBar;
    Spinner languageSpinner;
    /**
     * Holds LanguageOption entries sorted by label; stays null until the first onTtsReady.
     */
    ArrayList languages;
    Button resetButton;
    Button sampleButton;
    Button installVoicesButton;
    CheckBox autoDetectCheckBox;
    CheckBox autoStartCheckBox;

    /**
     * Sample sentence per locale key, shared across instances because it is static.
     */
    static HashMap descriptions;
}
