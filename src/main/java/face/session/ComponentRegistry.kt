/*
 * Creates, in one init block, the services, repositories and screen components of the SDK, then
 * connects them by assigning to their mutable properties. Each object is first built through its
 * create-style factory, and only afterward are links set, which lets pairs such as a view and its
 * presenter point at each other. A few instances, such as the event logger, camera service and
 * resource manager, are shared by many components. A registry is obtained only through
 * Factory.create, and its public vals expose the wired objects to callers.
 */
package face.session

import android.content.Context
import camera.CameraService
import camera.CameraServiceImpl
import logs.LogsMapper
import app.config.ConfigProvider
import app.config.parse.ConfigParserImpl
import app.config.store.ThemedLottieAdapter
import app.delay.DelayManager
import app.delay.DelayManagerImpl
import app.sydevio.ErrorNavigatorImpl
import app.sydevio.MicroblinkManualPresenter
import app.sydevio.MicroblinkManualView
import app.fileerror.ActivityFileErrorNavigator
import app.fileerror.FileErrorNavigator
import app.fileerror.FileErrorPresenterImpl
import app.fileerror.FileErrorScreen
import app.host.HostPresenter
import app.image.BitmapProcessor
import app.imagepicker.ContentImagePicker
import app.imagepicker.ImagePicker
import app.imageloader.ImageLoaderImpl
import app.init.SdkInitializer
import app.lifecycle.LifecycleImpl
import app.localization.ContextLocalizedStrings
import app.localization2.LocalizationManagerImpl
import app.log.LogPreferences
import app.logger.LoggerImpl
import app.logger.VerificationLogger
import app.logging2.VerificationEventLoggerImpl
import mapper.VerificationMapper
import app.model.SelfieSettings
import passbase.network.HttpApiClient
import app.pipeline.LogsRepository
import app.pipeline.PipelineImpl
import app.haptics.HapticManager
import app.preferences.ParsedPreferences
import navigation.Navigator
import timer.TimerController
import app.preferences.PreferencesImpl
import app.resources.ResourceManagerImpl
import app.storage.LocalDbImpl
import text.TextController
import app.text.TextControllerImpl
import app.theme.SettingsRepositoryImpl
import app.ui.upload.FaceDetectionCustomImpl
import app.validation.DocumentValidatorImpl
import challenge.ChallengeRepository
import liveness.LivenessManualNavigatorImpl
import liveness.LivenessManualPresenterImpl
import liveness.LivenessManualScreen
import liveness.LivenessUICommander
import permission.PermissionManager
import user.UserRepositoryImpl
import verification.repository.VerificationRepositoryImpl

// Builds all components and wires their dependencies together.
internal class ComponentRegistry private constructor(context: Context) {

    /**
     * The constructor is private, so this factory is the only way to get a registry; each call
     * builds a whole new set of components.
     */
    companion object Factory {
        fun create(context: Context) = ComponentRegistry(context)
    }

    val config: ConfigProvider
    val eventLogger: VerificationEventLoggerImpl
    private val apiClient: HttpApiClient
    val localDb: LocalDbImpl
    private val logPreferences: LogPreferences
    private val logsMapper: LogsMapper
    private val verificationMapper: VerificationMapper
    val logger: VerificationLogger
    val settingsRepository: SettingsRepositoryImpl
    val userRepository: UserRepositoryImpl
    val challengeRepository: ChallengeRepository
    val verificationRepository: VerificationRepositoryImpl
    val pipeline: LogsRepository
    val resourceManager: ResourceManagerImpl
    val permissionManager: PermissionManager
    val cameraService: CameraService
    val faceDetectionCustom: FaceDetectionCustomImpl
    val documentValidator: DocumentValidatorImpl
    val imageLoader: ImageLoaderImpl
    val localizationManager: LocalizationManagerImpl
    val lottieThemeBinder: ThemedLottieAdapter
    val customizer: HostPresenter
    val configParser: ConfigParserImpl
    val delayManager: DelayManager
    val localizedStrings: ContextLocalizedStrings
    // The preferences keep the pending log message, the session storage and the analytics.
    val preferences: ParsedPreferences
    val bitmapProcessor: BitmapProcessor
    val dateManager: LifecycleImpl
    val imagePicker: ImagePicker
    val textController: TextController

    val microblinkManualView: MicroblinkManualView
    val livenessManualPresenter: LivenessManualPresenterImpl
    val livenessManualUICommander: LivenessUICommander
    val livenessManualNavigator: LivenessManualNavigatorImpl
    val livenessManualView: LivenessManualScreen

    val microblinkManualPresenter: MicroblinkManualPresenter
    val microblinkManualNavigator: ErrorNavigatorImpl

    /**
     * Nullable because it comes from resourceManager.getSelfieSettings(); it is read once during
     * init and handed to the liveness presenter.
     */
    private val selfieSettings: SelfieSettings?

    val fileErrorView: FileErrorScreen
    val fileErrorPresenter: FileErrorPresenterImpl
    val fileErrorNavigator: FileErrorNavigator

    val navigator: Navigator
    val timerController: TimerController
    val hapticManager: HapticManager

    init {
        // An IllegalStateException from SDK initialization is swallowed so the rest of the
        // components are still built; any other exception aborts construction.
        try { SdkInitializer.init(context) } catch (ignored: IllegalStateException) {}

        // Refers to the ConfigProvider object itself rather than creating an instance.
        config = ConfigProvider

        // Created first because the API client takes it at creation, and the repositories,
        // pipeline and most later components take it as their logManager.
        eventLogger = VerificationEventLoggerImpl.create()


        apiClient = HttpApiClient.create(eventLogger)

        localDb = LocalDbImpl.create(context)

        logPreferences = LogPreferences.create(context)

        // The logger is injected as a property after both objects exist, the same create-then-link
        // pattern used for every later connection.
        localDb.logManager = eventLogger

        logsMapper = LogsMapper.create()

        verificationMapper = VerificationMapper.create()

        logger = LoggerImpl.create()

        // All repositories share the one API client; their logManager links are set further down,
        // after all of them exist.
        settingsRepository = SettingsRepositoryImpl.create(apiClient, localDb)

        userRepository = UserRepositoryImpl.create(apiClient)

        challengeRepository = ChallengeRepository.create(apiClient)

        // Both mappers must already be assigned here; Kotlin rejects reading a val in init before
        // its assignment, so reordering these lines would not compile.
        verificationRepository = VerificationRepositoryImpl.create(apiClient, verificationMapper, logsMapper)

        pipeline = PipelineImpl.create(logPreferences, apiClient, eventLogger)


        challengeRepository.logManager = eventLogger

        // Closes a cycle: the pipeline was built with the event logger, and the logger now
        // receives the pipeline back as its logs repository.
        eventLogger.logsRepository = pipeline

        settingsRepository.logManager = eventLogger

        userRepository.logManager = eventLogger

        verificationRepository.logManager = eventLogger

        resourceManager = ResourceManagerImpl.create(context)

        permissionManager = PermissionManager.create()

        cameraService = CameraServiceImpl.create(context)

        faceDetectionCustom = FaceDetectionCustomImpl.create(context)

        documentValidator = DocumentValidatorImpl.create()

        imageLoader = ImageLoaderImpl.create()

        localizationManager = LocalizationManagerImpl.create()

        lottieThemeBinder = ThemedLottieAdapter.create(context)

        customizer = HostPresenter.create(context)

        configParser = ConfigParserImpl.create()

        delayManager = DelayManagerImpl.create()

        localizedStrings = ContextLocalizedStrings.create(context)

        preferences = PreferencesImpl.create(context)

        bitmapProcessor = BitmapProcessor.create(context)

        dateManager = LifecycleImpl.create()

        imagePicker = ContentImagePicker.create(context)

        textController = TextControllerImpl.create()


        // Logger links for the utilities above are set only after every one of them has been
        // constructed.
        resourceManager.logManager = eventLogger

        // The localization manager reads from the settings repository, which exists by this point.
        localizationManager.settingsRepository = settingsRepository

        documentValidator.logManager = eventLogger

        lottieThemeBinder.logManager = eventLogger

        configParser.logManager = eventLogger

        localizedStrings.logManager = eventLogger

        // The bitmap processor uses the local database as its file source, so localDb must exist
        // before this line.
        bitmapProcessor.fileDataSource = localDb

        bitmapProcessor.logManager = eventLogger

        // dateManager is created just above; this is the last link among the shared services
        // before the screen components are built.
        eventLogger.dateManager = dateManager


        // All four liveness components are created before any link is set, because the view,
        // presenter, UI commander and navigator refer to one another.
        livenessManualView = LivenessManualScreen.create()

        livenessManualPresenter = LivenessManualPresenterImpl.create()

        livenessManualUICommander = LivenessUICommander.create()

        livenessManualNavigator = LivenessManualNavigatorImpl.create()


        // View and presenter point at each other here and below; the same camera service instance
        // is also given to the microblink view and presenter.
        livenessManualView.livenessManualPresenter = livenessManualPresenter

        livenessManualView.cameraService = cameraService

        livenessManualPresenter.view = livenessManualView

        livenessManualPresenter.uiCommander = livenessManualUICommander

        livenessManualPresenter.navigator = livenessManualNavigator

        livenessManualPresenter.resourceManager = resourceManager

        livenessManualPresenter.challengeRepository = challengeRepository

        livenessManualPresenter.configParser = configParser

        livenessManualPresenter.logManager = eventLogger

        livenessManualPresenter.delayManager = delayManager


        // The UI commander gets the same view, presenter and navigator as the presenter uses, plus
        // the shared resource, config and delay helpers.
        livenessManualUICommander.manualView = livenessManualView

        livenessManualUICommander.livenessManualPresenter = livenessManualPresenter

        livenessManualUICommander.livenessManualNavigator = livenessManualNavigator

        livenessManualUICommander.resourceManager = resourceManager

        livenessManualUICommander.configParser = configParser

        livenessManualUICommander.delayManager = delayManager


        microblinkManualView = MicroblinkManualView.newInstance()

        microblinkManualPresenter = MicroblinkManualPresenter.create(context)

        microblinkManualNavigator = ErrorNavigatorImpl.create()


        // Mirrors the liveness wiring: view and presenter reference each other, and both hold the
        // shared camera service.
        microblinkManualView.presenter = microblinkManualPresenter

        microblinkManualView.cameraService = cameraService

        microblinkManualPresenter.manualView = microblinkManualView

        microblinkManualPresenter.manualNavigator = microblinkManualNavigator

        microblinkManualPresenter.cameraService = cameraService

        microblinkManualPresenter.resourceManager = resourceManager

        microblinkManualPresenter.permissionManager = permissionManager

        microblinkManualPresenter.logManager = eventLogger

        microblinkManualPresenter.translationManager = localizedStrings

        microblinkManualPresenter.bitmapManager = bitmapProcessor

        microblinkManualPresenter.imagePicker = imagePicker

        microblinkManualPresenter.documentValidator = documentValidator


        // Read only after resourceManager exists; a null result is passed on unchanged to the
        // liveness presenter.
        selfieSettings = resourceManager.getSelfieSettings()

        livenessManualPresenter.selfieSettings = selfieSettings

        livenessManualNavigator.logManager = eventLogger


        // The file error screen follows the same create-then-link pattern; the navigator given to
        // its presenter is the activity-based implementation chosen here.
        fileErrorView = FileErrorScreen.create()

        fileErrorPresenter = FileErrorPresenterImpl.create()

        fileErrorNavigator = ActivityFileErrorNavigator.create()


        fileErrorView.fileErrorPresenter = fileErrorPresenter

        fileErrorView.imageLoader = imageLoader

        fileErrorView.resourceManager = resourceManager

        fileErrorView.textController = textController

        fileErrorPresenter.fileErrorNavigator = fileErrorNavigator


        // These last three are created without links to any other component in this registry.
        navigator = Navigator.create()

        timerController = TimerController.create()

        hapticManager = HapticManager.create(context)
    }
}
