package androidx.core.app;

/**
 * The base of the app's background services (sync, crash log, chat). It sits in this package
 * because the services import it from here; work is queued with JobIntentService.enqueueWork.
 */
public abstract class CAJobIntentService extends JobIntentService {
}
