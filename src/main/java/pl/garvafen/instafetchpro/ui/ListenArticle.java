/*
 * Drives a screen that reads an article aloud through a started and bound ArticleTtsService, and
 * mirrors the service's sentence position in buttons, a seek bar and labels. The article arrives
 * through a static handoff read in onCreate. The service connection then either restores a session
 * the service already holds or starts a background load. The service calls back through
 * ArticleSpeakerListener: onTtsReady hands over the text, onPlaybackReady restores saved progress,
 * and onSentenceChanged saves progress and refreshes the UI. The static helpers are called from
 * helper classes and worker threads, so every UI change is posted with runOnUiThread.
 */
package pl.garvafen.instafetchpro.ui;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Build;
import android.os.Bundle;
import android.speech.tts.TextToSpeech;
import android.text.TextUtils;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.SeekBar;
import android.widget.TextView;

import java.util.Date;
import java.util.Locale;

import pl.garvafen.http.HttpClient;
import pl.garvafen.transcoding.AppInfo;
import pl.garvafen.language.LanguageUtils;
import pl.garvafen.instafetchpro.am.domain.Article;
import pl.garvafen.instafetchpro.error.ArticleRepository;
import pl.garvafen.instafetchpro.error.RepositoryException;
import pl.garvafen.instafetchpro.error.ListeningProgressRepository;
import pl.garvafen.instafetchpro.prefs.Preferences;
import pl.garvafen.instafetchpro.app.services.ArticleTtsService;
import pl.garvafen.instafetchpro.am.speech.ArticleSpeakerListener;
import pl.garvafen.instafetchpro.util.ActivityUtils;
import pl.garvafen.instafetchpro.util.AppConstants;
import pl.garvafen.instafetchpro.am.util.TextFormatter;
import pl.garvafen.instafetchpro.util.DialogManager;
import pl.garvafen.instafetchpro.util.ErrorLogger;
import pl.garvafen.instafetchpro.util.ServiceLocator;
import pl.garvafen.instafetchpro.am.util.StringUtils;
import pl.garvafen.instafetchpro.util.ThreadPool;

public class ListenArticle extends Activity implements ArticleSpeakerListener {

    /**
     * Static handoff of the session to read. It is set by setPendingSource before the activity
     * starts, and onCreate copies it.
     */
    private static ArticleSource pendingSource;
    ArticleRepository articleRepository;
    ListeningProgressRepository listeningProgressRepository;
    ArticleSource articleSource;
    ImageButton speakPauseButton;
    ImageButton previousSentenceButton;
    ImageButton nextSentenceButton;
    TextView currentSentenceIndexText;
    TextView sentencesCountText;
    SeekBar sentencesSeekBar;
    TextView currentSentenceText;
    ArticleTtsService ttsService;
    /**
     * When true, onSentenceChanged neither saves progress nor refreshes the sentence display.
     */
    boolean ignoreProgressUpdates;
    boolean paused;
    private HttpClient httpClient;
    private AppInfo appInfo;
    /**
     * Kept as a single instance because unbindService in onDestroy must receive the same
     * connection object that bindService used.
     */
    private final ServiceConnection serviceConnection = new ListenServiceConnection(this);
    ThreadPool taskRunner;
    private SeekBar.OnSeekBarChangeListener seekBarListener = new SeekBarProgressListener(this);

    static void postSentencesCount(ListenArticle article, int sentencesCount) {

        article.runOnUiThread(new MaxProgressUpdater(article, sentencesCount));

    }

    /**
     * If the service is already reading the same URL, this attaches as listener and restores the
     * screen from the service state without reloading. If it is reading a different article, that
     * audio is stopped first. Either a different article or no article leads to the loading path.
     */
    static void connectToService(ListenArticle article, Intent intent) {

        if (intent == null) {

            throw new IllegalArgumentException("Argument intent can't be null.");

        }

        String serviceArticleId = article.ttsService.getArticleUrl();

        if (serviceArticleId != null) {

            if (serviceArticleId.equals(article.articleSource.getUrl())) {

                // The service already reads this article, so only the screen state is restored.
                article.ttsService.setSpeakerListener(article);
                int sentencesCount = article.ttsService.getSentencesCount();
                int position = article.ttsService.getCurrentPosition();
                String sentence = article.ttsService.getCurrentSentence();
                boolean speaking = article.ttsService.isSpeaking();
                article.runOnUiThread(new ListenArticleStartTask(article, sentencesCount, position, sentence,
                        speaking));
                return;

            }

            article.ttsService.stopAudio();

        }

        // The progress indicator is shown before the load task runs on the pool, and the failure
        // paths hide it again.
        ActivityUtils.setProgressVisible(article, true);
        article.taskRunner.execute(new ListenArticleLoadTask(article, article));

    }

    static void postText(ListenArticle article, String text) {

        article.runOnUiThread(new TextUpdater(article, text));

    }

    /**
     * A null or empty title is replaced by the localized untitled label before it is posted.
     */
    static void showArticleDetails(ListenArticle article, String title, String details, Date date) {

        String displayedTitle = StringUtils.defaultIfEmpty(title, article.getString(R.string.article_title_untitled));
        article.runOnUiThread(new ArticleInfoUpdater(article, displayedTitle, details, date));

    }

    static void postPosition(ListenArticle article, int position) {

        article.runOnUiThread(new ProgressLabelUpdater(article, position));

    }

    static void enableControls(ListenArticle article) {

        article.updateControls(true);

    }

    static void updateNavButtons(ListenArticle article, int position) {

        if (article.ttsService != null) {

            int sentencesCount = article.ttsService.getSentencesCount();
            article.runOnUiThread(new NavButtonsUpdater(article, position, sentencesCount));

        }

    }

    /**
     * If no activity can handle the voice-data check, the screen hides progress, shows a message
     * and finishes instead of waiting for a result.
     */
    static void checkTtsData(ListenArticle article) {

        try {

            IntentLauncher.checkTtsData(article);

        } catch (ActivityNotFoundException e) {

            MessageHelper.showMessage(article, R.string.msg_tts_is_not_available);
            ActivityUtils.setProgressVisible(article, false);
            ActivityUtils.finishActivity(article);

        }

    }

    static void pausePlayback(ListenArticle article) {

        article.ttsService.pauseAudio();
        article.updatePlayButton(false);

    }

    /**
     * Example: with 5 sentences and position 5, the position first drops to 4 and then to 3, so
     * the service seeks to 3. With position 2 it seeks to 1. With position 0 the decrement gives
     * -1, and no seek happens. The UI update is still posted with the decremented position.
     */
    static void previousSentence(ListenArticle article) {

        if (article.ttsService != null) {

            int position = article.ttsService.getCurrentPosition();

            // Past the last sentence, so step back one more.
            if (position == article.ttsService.getSentencesCount() && position > 1) {

                position--;

            }

            if (--position >= 0) {

                article.ttsService.seekTo(position);

            }

            String sentence = article.ttsService.getSentence(position);
            article.runOnUiThread(new ListenArticleSpeechUpdate(article, position, sentence));

        }

    }

    /**
     * The seek happens only when position + 1 is below the sentence count. The UI update is posted
     * with position + 1 either way.
     */
    static void nextSentence(ListenArticle article) {

        if (article.ttsService != null) {

            int position = article.ttsService.getCurrentPosition() + 1;

            if (position < article.ttsService.getSentencesCount()) {

                article.ttsService.seekTo(position);

            }

            String sentence = article.ttsService.getSentence(position);
            article.runOnUiThread(new ListenArticleSpeechUpdate(article, position, sentence));

        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        InstaFetchApplication.applyTheme(this);
        super.onCreate(savedInstanceState);

        // Without a pending session there is nothing to read, so the activity finishes at once.
        if (pendingSource == null) {

            finish();

        } else {

            articleSource = pendingSource;
            // requestWindowFeature must be called before setContentView, or the window rejects it.
            requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);
            setContentView(R.layout.listen_article);
            speakPauseButton = (ImageButton) findViewById(R.id.speak_pause_button);
            previousSentenceButton = (ImageButton) findViewById(R.id.previous_sentence_button);
            nextSentenceButton = (ImageButton) findViewById(R.id.next_sentence_button);
            currentSentenceIndexText = (TextView) findViewById(R.id.current_sentence_index_text_view);
            sentencesCountText = (TextView) findViewById(R.id.sentences_count_text_view);
            sentencesSeekBar = (SeekBar) findViewById(R.id.sentences_seek_bar);
            currentSentenceText = (TextView) findViewById(R.id.current_sentence_text_view);
            speakPauseButton.setOnClickListener(new PlayPauseClickListener(this));
            previousSentenceButton.setOnClickListener(new RewindClickListener(this));
            nextSentenceButton.setOnClickListener(new SkipClickListener(this));
            sentencesSeekBar.setOnSeekBarChangeListener(seekBarListener);
            // The controls start disabled, and enableControls turns them on later.
            updateControls(false);

            // Each collaborator is fetched from ServiceLocator only when the field is still null,
            // so values set before onCreate are kept.
            if (articleRepository == null) {

                articleRepository = ServiceLocator.getContentStore(this);

            }

            if (listeningProgressRepository == null) {

                listeningProgressRepository = ServiceLocator.getListeningProgressRepository(this);

            }

            if (httpClient == null) {

                httpClient = ServiceLocator.getHttpClient(this);

            }

            if (appInfo == null) {

                appInfo = ServiceLocator.getAppInfo(this);

            }

            if (taskRunner == null) {

                taskRunner = ServiceLocator.getThreadPool();

            }

            // The service is started as well as bound. Binding with flags 0 does not create the
            // service, and the started state lets it keep running after the activity unbinds.
            startService(new Intent(this, ArticleTtsService.class));
            bindService(new Intent(this, ArticleTtsService.class), serviceConnection, 0);

        }

    }

    @Override
    public void onDestroy() {

        DialogManager.dismissDialogs(this, AppConstants.LISTEN_ARTICLE);
        // onCreate binds whenever it got a session, even if the connection hasn't been delivered.
        boolean bound = articleSource != null;
        articleSource = null;

        // The service is stopped only when it is not speaking. A speaking service stays started
        // and keeps reading after this screen closes.
        if (ttsService != null) {

            if (!ttsService.isSpeaking()) {

                ttsService.stopAudio();
                ttsService.stopSelf();
                ttsService = null;

            }

        }

        if (bound) {

            // Unbinding only when bound avoids the IllegalArgumentException that unbindService
            // throws for a connection that was never bound.
            unbindService(serviceConnection);

        }

        super.onDestroy();

    }

    @Override
    public void onStart() {

        super.onStart();

    }

    @Override
    public void onStop() {

        super.onStop();

    }

    @Override
    public void onPause() {

        super.onPause();

    }

    @Override
    public void onRestart() {

        super.onRestart();

        // The service may have paused or finished while the activity was stopped, so the play
        // button is synced to isSpeaking on return.
        if (ttsService != null) {

            updatePlayButton(ttsService.isSpeaking());

        }

    }

    @Override
    public void onResume() {

        super.onResume();

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        switch (requestCode) {

            case 1:

                // On this API level and above, the result code is overridden to a pass, so the
                // voice-data check result is ignored there.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {

                    resultCode = TextToSpeech.Engine.CHECK_VOICE_DATA_PASS;

                }

                if (resultCode == TextToSpeech.Engine.CHECK_VOICE_DATA_PASS) {

                    // On a pass, ListenerRegistrar runs on the thread pool. On any other result,
                    // the voice-data installer is launched, or the screen finishes if none exists.
                    taskRunner.execute(new ListenerRegistrar(this, this));

                } else {

                    ActivityUtils.setProgressVisible(this, false);

                    try {

                        IntentLauncher.installTtsData(this);

                    } catch (ActivityNotFoundException e) {

                        MessageHelper.showMessage(this, R.string.msg_tts_is_not_available);
                        ActivityUtils.setProgressVisible(this, false);
                        ActivityUtils.finishActivity(this);

                    }

                }

                break;

            default:

                break;

        }

    }

    static void setPendingSource(ArticleSource session) {

        pendingSource = session;

    }

    @Override
    public final void onTtsUnavailable() {

        MessageHelper.showMessage(this, R.string.msg_tts_is_not_available);
        ActivityUtils.finishActivity(this);

    }

    @Override
    public final void onTtsReady() {

        Locale locale = null;
        // The loaded HTML is converted to plain text and then cleared from the session before the
        // text is handed to the service.
        String text = TextFormatter.htmlToPlainText(articleSource.getLoadedText());
        articleSource.clearLoadedText();
        String language = articleSource.getDetectedLanguage();

        // An empty or null detected language leaves locale null. Otherwise the code is lowercased
        // before conversion, for example a code given in capitals becomes lowercase first.
        if (!TextUtils.isEmpty(language)) {

            language = language.toLowerCase();
            locale = LanguageUtils.toLocale(language);

        }

        // The service takes no empty title, so an untitled article gets the one shown.
        ttsService.startArticle(getIntent(), articleSource.getUrl(),
                StringUtils.defaultIfEmpty(articleSource.getTitle(), getString(R.string.article_title_untitled)),
                articleSource.getDomain(), articleSource.getDate(), locale, text);

    }

    @Override
    public final void onPlaybackReady(boolean detectedLanguageUnusable) {

        int sentencesCount = ttsService.getSentencesCount();
        Article article = null;
        int currentSentencePosition;

        if (articleSource.hasStoredArticle()) {

            article = articleSource.getArticle();

        }

        // Only a stored article is marked as read, and that happens on the thread pool.
        if (article != null) {

            taskRunner.execute(new MarkAsReadTask(this, article, this));

        }

        currentSentencePosition = 0;

        if (article != null) {

            try {

                Integer savedProgress = listeningProgressRepository.getListeningProgress(article.getId());

                if (savedProgress != null) {

                    currentSentencePosition = savedProgress.intValue();

                }

            } catch (RepositoryException e) {

                ErrorLogger.log(this, "Couldn't get listening progress from the repository.", e);

            }

        }

        // Saved progress is clamped into range. Example: a saved 12 with 10 sentences becomes 9.
        // With 0 sentences it becomes -1 and then 0 in the next check.
        if (currentSentencePosition >= sentencesCount) {

            currentSentencePosition = sentencesCount - 1;

        }

        if (currentSentencePosition < 0) {

            currentSentencePosition = 0;

        }

        // A seek is issued only for a position above zero.
        if (currentSentencePosition > 0) {

            ttsService.seekTo(currentSentencePosition);

        }

        String sentenceText = ttsService.getSentence(currentSentencePosition);
        runOnUiThread(new ArticleStateRestorer(this, sentencesCount, currentSentencePosition, sentenceText, this));

        if (detectedLanguageUnusable) {

            String language = articleSource.getDetectedLanguage();

            // With no detected language there is no name to show, so the warning is skipped.
            if (!TextUtils.isEmpty(language)) {

                String localizedLanguage = LanguageUtils.getLanguageName(this, language);

                if (localizedLanguage == null) {

                    localizedLanguage = language;

                }

                String message = getString(R.string.feedback_detected_language_couldnt_be_used);
                // The ${language} placeholder in the string resource is replaced with the
                // localized language name, or with the raw code when no name is found, lowercased
                // either way.
                message = message.replace("${language}", localizedLanguage.toLowerCase());
                MessageHelper.showMessage(this, message, true);

            }

        }

        // Playback starts on its own only when the auto-start preference is on. Otherwise the user
        // presses play.
        if (Preferences.isAutoSpeechStartSpeechEnabled(this)) {

            resumePlayback();

        }

    }

    @Override
    public final void onSentenceChanged() {

        if (!ignoreProgressUpdates) {

            if (ttsService != null && articleSource != null && articleSource.hasStoredArticle()) {

                Article article = articleSource.getArticle();

                // Progress is saved only for articles with a non-negative id, and only for a
                // position inside 0 to count - 1.
                if (article.getId() >= 0L) {

                    int saveProgress = ttsService.getCurrentPosition();

                    if (saveProgress >= 0 && saveProgress < ttsService.getSentencesCount()) {

                        taskRunner.execute(new ListeningProgressSaver(this, article, saveProgress, this));

                    }

                }

            }

            final int position = ttsService.getCurrentPosition();
            final String currentSentence = ttsService.getCurrentSentence();
            runOnUiThread(new ListenArticleSpeechUpdate(this, position, currentSentence));

        }

    }

    @Override
    public final void onTextDone() {

        final int currentPosition = ttsService.getCurrentPosition();
        // The play icon is reset on the UI thread, using the position where reading ended.
        runOnUiThread(new PlayIconReset(this, currentPosition));
        // The wake lock is released once the whole text has been spoken.
        ttsService.releaseWakeLock();

    }

    /**
     * runOnUiThread lets this be called from any thread. On the UI thread it runs at once, and
     * otherwise it is queued.
     */
    final void updateControls(boolean enabled) {

        runOnUiThread(new PlaybackControlsEnabledUpdater(this, enabled));

    }

    final void updatePlayButton(boolean speaking) {

        runOnUiThread(new PlayIconUpdater(this, speaking));

    }

    /**
     * Playback is started before the icon flips to its speaking state, and pausePlayback does the
     * reverse.
     */
    final void resumePlayback() {

        ttsService.playAudio();
        updatePlayButton(true);

    }

}
