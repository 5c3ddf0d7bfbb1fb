/*
 * Drives SDK startup. initialize sets the language and theme. observeSettings then passes cached
 * and fetched settings strings into one callback, which parses the environment, customization,
 * translations and verification steps into SdkGlobals and the verify button. That callback can run
 * twice, and each run that finds parsable steps records true in the shared pendingResult. In demo
 * mode, attachActivity makes each known screen's action button advance the router.
 */
package app.host

import android.content.Context
import android.content.res.Configuration
import android.graphics.Color
import android.graphics.Typeface
import android.os.Build
import android.util.Log
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import app.config.VerifyButton
import app.config.ViewIds
import app.config.parse.ConfigParser
import app.localization.LocalizedStrings
import app.localization2.LocalizationManager
import app.model.TextStyle
import app.model.Theme
import app.sdk.SdkGlobals
import callback.ChallengeCallback
import app.theme.SettingsRepository
import app.util.FileUtils
import utils.setClickAction
import com.velvefen.passbase_sdk.ui.additional_document_verification.AdditionalDocumentVerificationScreen
import com.velvefen.passbase_sdk.ui.finish.FinishScreen
import com.velvefen.passbase_sdk.ui.identity_document_check.IdentityDocumentScreen
import com.velvefen.passbase_sdk.ui.liveness_check.LivenessScreen
import com.velvefen.passbase_sdk.ui.reusable_resource.IdentityDocumentCheckScreen
import com.velvefen.passbase_sdk.ui.uploading.UploadingScreen
import java.io.File
import java.util.Locale

class HostPresenter private constructor(val context: Context) : HostView {
	companion object {

		/**
		 * Emulator detection is a substring check on the build fingerprint, evaluated once.
		 */
		private val isEmulator = Build.FINGERPRINT.contains("generic")

		/**
		 * Shared by all instances and null until observeSettings reports whether steps parsed.
		 */
		private var pendingResult: Boolean? = null

		private var demoMode: Boolean = false

		fun isEmulatorDevice(): Boolean = isEmulator

		fun isDemoMode(): Boolean = demoMode

		fun setDemoMode(isDemoMode: Boolean) {
			// A device detected as an emulator stays in demo mode even when false is passed.
			demoMode = isEmulatorDevice() || isDemoMode
		}

		fun create(context: Context): HostPresenter {
			return HostPresenter(context)
		}

		fun setPendingResult(result: Boolean?) {
			pendingResult = result
		}

		fun getPendingResult(): Boolean? = pendingResult

		// Invokes the callback only for the last index; downloadFonts passes the number done before.
		private fun runWhenLast(length: Int, callback: () -> Unit, index: Int) {
			if (length == index + 1) {
				callback()
			}
		}

	}

	private val localizationManager: LocalizationManager by lazy { SdkGlobals.graph.localizationManager }
	private val settingsRepository: SettingsRepository by lazy { SdkGlobals.graph.settingsRepository }
	private val configParser: ConfigParser by lazy { SdkGlobals.graph.configParser }
	private val localizedStrings: LocalizedStrings by lazy { SdkGlobals.graph.localizedStrings }
	private val lottieThemeBinder by lazy { SdkGlobals.graph.lottieThemeBinder }
	private val eventLogger by lazy { SdkGlobals.graph.eventLogger }

	private fun clickActionButton(activity: AppCompatActivity) {
		if (!isDemoMode()) return

		// Each recognized screen maps to its action button id. FinishScreen instead sets a fixed
		// identity access key and gets no button, and other activities are left untouched.
		val buttonId: Int? = when (activity) {
			is LivenessScreen -> ViewIds.livenessActionButton
			is IdentityDocumentScreen -> ViewIds.identityDocumentActionButton
			is AdditionalDocumentVerificationScreen -> ViewIds.additionalDocumentActionButton
			is UploadingScreen -> ViewIds.uploadingActionButton
			is FinishScreen -> {
				SdkGlobals.sessionConfig.identityAccessKey = "demo_ui_key"
				null
			}
			is IdentityDocumentCheckScreen -> ViewIds.identityDocumentCheckActionButton

			else -> null
		}

		if (buttonId != null) {
			activity.findViewById<View>(buttonId).setClickAction {
				SdkGlobals.router.nextStep()
			}
		}
	}

	private fun configureSdk() {
		// Resets the verify button to default colors and makes it visible; used when no cached
		// settings exist.
		VerifyButton.bgColor = VerifyButton.DEFAULT_BG_COLOR
		VerifyButton.textColor = VerifyButton.DEFAULT_TEXT_COLOR
		VerifyButton.layoutVisible = true
		VerifyButton.visibilityListener(true)
		VerifyButton.colorListener(VerifyButton.DEFAULT_BG_COLOR, VerifyButton.DEFAULT_TEXT_COLOR)
		VerifyButton.enableListener()
	}

	private fun loadRemoteLocalization(settings: String?) {
		localizationManager.init(configParser.parseTranslations(settings)) {
			Log.d(javaClass.simpleName, "getRemoteLocalization() RESULT")
		}
	}

	override fun downloadFonts(fonts: List<TextStyle>, callback: () -> Unit) {
		val size = fonts.size

		// With no fonts the callback runs at once, since no completion could reach the last count.
		if (size <= 0) {
			callback()
			return
		}

		var finished = 0
		fonts.forEachIndexed { index, font ->
			val fontTitle = "${font.fontFamily}_$index"
			val fontUrl = font.fontUrl

			// The index suffix keeps two styles with the same family from sharing one file.
			val destination = File(FileUtils.getStorageDir(context), fontTitle)

			// A missing URL, including the literal string null, counts as finished without
			// downloading.
			if (fontUrl != null && fontUrl != "null") {
				settingsRepository.getCustomFont(fontUrl, destination) { file ->
					if (file != null) {
						font.typeface = Typeface.createFromFile(file)
					}

					// Completion is tied to a count of finished downloads, so the callback fires
					// once every font is done, whichever finishes last.
					runWhenLast(size, callback, finished++)
				}
			} else {
				// With three fonts, one of them without a URL, finished yields 0, 1 and 2 over the
				// three completions, and the callback fires on the one that gets 2.
				runWhenLast(size, callback, finished++)
			}
		}
	}

	override fun applySdkSettings() {
		// White labeling hides the button; a customized button color overrides the defaults,
		// paired with white text.
		VerifyButton.visibilityListener(!SdkGlobals.apiCustomization.whiteLabeling)
		VerifyButton.colorListener(VerifyButton.DEFAULT_BG_COLOR, VerifyButton.DEFAULT_TEXT_COLOR)

		SdkGlobals.apiCustomization.buttonColor?.let {
			VerifyButton.colorListener(it, Color.WHITE)
		}

		VerifyButton.enableListener()
	}

	override fun initialize() {
		SdkGlobals.language = Locale.getDefault().language
		localizedStrings.setLocale(context, SdkGlobals.language)
		SdkGlobals.theme = if ((context.resources.configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_YES) Theme.DARK else Theme.WHITE

		observeSettings { settings, hasCache, hasFresh ->
			val isExpired = configParser.isSubscriptionExpired(settings)

			SdkGlobals.router.errorPending = isExpired

			// Null settings skip all parsing and keep the customization and localization already
			// in place.
			settings?.let {
				configParser.parseEnvironment(it)?.let { info -> eventLogger.setSessionInfo(info) }
				SdkGlobals.apiCustomization.updateFrom(configParser.parseCustomization(it))

				loadRemoteLocalization(it)
			}

			applyAnimationColor()

			// Cached settings style the button from the customization; otherwise it falls back to
			// defaults.
			if (hasCache) {
				applySdkSettings()
			} else {
				configureSdk()
			}

			when {
				// The cache call passes hasFresh true, so it never sets steps. Steps come only
				// from the getFirstSettings result, or are set to null when no steps parsed.
				hasFresh -> {
				}
				hasCache -> SdkGlobals.router.initSteps(configParser.parseVerificationSteps(settings))
				else -> SdkGlobals.router.initSteps(null)
			}
		}
	}

	private fun applyAnimationColor() {
		val color = SdkGlobals.apiCustomization.animationColor
		if (color != null) {
			lottieThemeBinder.setColorVariant(color)
		}
	}

	fun observeSettings(callback: (settings: String?, hasCache: Boolean, hasFreshData: Boolean) -> Unit) {
		settingsRepository.getCachedSettings { settings ->
			if (settings != null) {
				val steps = configParser.parseVerificationSteps(settings)
				if (steps != null) {
					callback(settings, true, true)
					setPendingResult(true)
				}
			}
		}

		// Without parsable steps the callback gets null and no cache, so initialize applies
		// defaults and null steps.
		settingsRepository.getFirstSettings(ChallengeCallback { settings, hasCache, _ ->
			val vSteps = configParser.parseVerificationSteps(settings)

			if (vSteps != null) {
				callback(settings, hasCache, false)
				setPendingResult(true)
			} else {
				callback(null, false, false)
				setPendingResult(false)
			}
		})
	}

	override fun attachActivity(activity: AppCompatActivity) {
		clickActionButton(activity)
	}
}
