/*
 * Holds the app's process-wide configuration in one lazily created singleton that callers reach
 * only through static methods. Boolean resources pick the baby or pet brand, and the brand selects
 * URLs, album names, asset paths and menu contents. Plist assets supply fonts, colours, artwork
 * and notification schedules, and the default SharedPreferences keep purchases, prompt flags,
 * counters and the current challenge week. ApiController supplies remote settings and the user's
 * birth and due dates, and the Kite catalogue backs the print store. loadLocalConfig must run
 * before anything else: it reads the brand flags, loads assets, starts artwork loading and alarm
 * scheduling on an Rx io thread, and restores purchases. Every alarm goes through scheduleNotif,
 * which sets or cancels AlarmManager broadcasts to AlarmReceiver.
 */
package com.melvolor.pics;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Build;
import android.preference.PreferenceManager;
import android.support.annotation.Nullable;
import android.support.annotation.WorkerThread;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.widget.Toast;

import com.melvolor.pics.api.AndroidSettingsResponse;
import com.melvolor.pics.api.ApiController;
import com.melvolor.pics.api.PhotoUploadService;
import com.melvolor.pics.containers.FirstLaunchNotif;
import com.melvolor.pics.containers.ReengagementNotif;
import com.melvolor.pics.containers.ScheduledNotif;
import com.melvolor.pics.containers.TargetedNotif;
import com.melvolor.pics.util.DeviceUtils;
import com.melvolor.pics.util.IoUtils;
import com.dd.plist.NSArray;
import com.dd.plist.NSDictionary;
import com.dd.plist.NSNumber;
import com.dd.plist.NSObject;
import com.dd.plist.PropertyListParser;

import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.ConcurrentHashMap;

import lombok.NonNull;

import ly.kite.KiteSDK;
import ly.kite.catalogue.Catalogue;
import ly.kite.catalogue.CatalogueLoader;
import ly.kite.catalogue.ICatalogueConsumer;
import ly.kite.catalogue.Product;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * Callers never hold an instance; each public entry point is static and goes through
 * getInstance(). The one instance is also the ICatalogueConsumer that loadPrintStore hands to
 * CatalogueLoader, so catalogue callbacks land on the same shared state the static getters read.
 */
@SuppressWarnings("NestedTryStatement, WeakerAccess, SynchronizeOnNonFinalField, SynchronizeOnThis, WeakerAccess, ConstantConditions, StringConcatenationMissingWhitespace, NumericCastThatLosesPrecision, NestedMethodCall, ObjectEqualsNull, StringOperationCanBeSimplified, ThrowSkipsInitializer")
public class AppConfig implements ICatalogueConsumer {

	private static final Logger log = LoggerFactory.getLogger(AppConfig.class);

	/**
	 * Keys in the default SharedPreferences. Renaming any of them makes existing installs lose the
	 * stored value, because every read here falls back to a default when its key is missing.
	 */
	private static final String PREF_TOTAL_LAUNCHES = "total_launches";
	/**
	 * Holds all purchase IDs as one comma-joined string. updatePurchases writes it and
	 * initialisePurchases splits it on commas, so an ID that itself contained a comma would come
	 * back as two IDs.
	 */
	private static final String PREF_PURCHASE_LIST = "bp_purchase_list";
	/**
	 * When this flag is true, isProductPurchasedInternal reports every product as bought before it
	 * looks at the purchase list.
	 */
	private static final String PREF_UNLOCKED_VIA_REVIEW = "bp_unlocked_via_review";
	private static final String PREF_ARTWORK_INTRO_SHOWN = "bp_artwork_intro_shown";
	private static final String PREF_SOCIAL_SHOWN = "social_shown";
	private static final String PREF_SOCIAL_SHOWN_AGAIN = "social_shown_again";
	private static final String PREF_FEEDBACK_SHOWN = "feedback_shown";
	private static final String PREF_FEEDBACK_SHOWN_AGAIN = "feedback_shown_again";
	private static final String PREF_SHOW_REMINDERS = "reminders";
	/**
	 * Incremented once per bumpSaveCount call and compared by shouldShowDialog against the
	 * thresholds that come from the remote settings.
	 */
	private static final String PREF_SAVE_COUNT = "save_count";
	private static final String PREF_SHOW_NOTIFICATIONS = "show_notifications";
	private static final String PREF_WIFI_ONLY = "wifi_only";
	/**
	 * This prefix and the next one are followed by an index from 0 to 6, giving one slot per day
	 * of the seven-day challenge run. recordChallengeDates and recordChallengeMessages write the
	 * slots, and getChallengeDates and getChallengeMessages read them back in index order.
	 */
	private static final String PREF_CHALLENGE_DATE_PREFIX = "challenge_date_";
	private static final String PREF_CHALLENGE_MSG_PREFIX = "challenge_msg_";
	/**
	 * Epoch milliseconds, written only in a run where the stored launch count is still zero. Later
	 * runs read it back so that post-first-launch alarms keep counting from the original install
	 * run.
	 */
	private static final String PREF_FIRST_LAUNCH_TIME = "first_launch_time";

	/**
	 * Matched exactly against mPurchaseIds. isProApp checks the first two IDs and
	 * isFontPackPurchased checks the third, each through isProductPurchasedInternal.
	 */
	private static final String PRODUCT_UNLOCKALL = "unlockall";
	private static final String PRODUCT_UNLOCKALLSALE = "unlockallsale";
	private static final String PRODUCT_FONTPACK = "fontpack";

	/**
	 * Display names used as String switch labels in doGetProductForSelectedProductName and
	 * getCoverImageNameForProductName. A switch on a String compares with equals, so callers must
	 * pass these exact, case-sensitive strings.
	 */
	private static final String LARGE_SQUARE_PRINTS = "Large Square Prints";
	private static final String MEDIUM_SQUARE_PRINTS = "Medium Square Prints";
	private static final String LARGE_PHOTO_MAGNETS = "Large Photo Magnets";
	private static final String MEDIUM_PHOTO_MAGNETS = "Medium Photo Magnets";
	private static final String POSTER = "Poster";
	private static final String JIGSAW = "Jigsaw Magnets";
	private static final String GREETING_CARDS = "Greeting Cards";
	private static final String SQUARES = "Squares";
	private static final String SQUARE_STICKERS = "Square Stickers";
	private static final String SQUARE_MAGNETS = "Square Magnets";

	/**
	 * Catalogue product IDs paired one to one with the display names above.
	 * doGetProductForSelectedProductName translates a name into the matching ID before it asks the
	 * catalogue.
	 */
	private static final String LARGE_SQUARE_PRINTS_PRODUCT_ID = "s9_squares";
	private static final String MEDIUM_SQUARE_PRINTS_PRODUCT_ID = "s9_squares_mini";
	private static final String LARGE_PHOTO_MAGNETS_PRODUCT_ID = "s9_magnets";
	private static final String MEDIUM_PHOTO_MAGNETS_PRODUCT_ID = "s9_magnets_mini";
	private static final String POSTER_PRODUCT_ID = "";
	private static final String JIGSAW_PRODUCT_ID = "s9_jigsaw";
	private static final String GREETING_CARDS_PRODUCT_ID = "s9_greetingcard";
	private static final String SQUARES_PRODUCT_ID = "squares";
	private static final String SQUARE_STICKERS_PRODUCT_ID = "stickers_square";
	private static final String SQUARE_MAGNETS_PRODUCT_ID = "square_magnets";

	/**
	 * Values stored under the "type" key of each map in mMoreSectionItems. loadMenuItems writes
	 * the literal "follow" for the follow entry, and that literal equals MORE_FOLLOW.
	 */
	public static final String MORE_FOLLOW = "follow";
	static final String MORE_CHALLENGE = "challenge";
	static final String MORE_PRINT = "print";
	static final String MORE_SHARE = "share";
	static final String MORE_CONTACT = "contact";
	static final String MORE_SETTINGS = "settings";

	/**
	 * Formats a date as its local calendar day, and that string is the key of
	 * mScheduledNotifications. SimpleDateFormat keeps mutable state while formatting, so
	 * scheduleNotif formats under a lock on this object because several io threads can schedule at
	 * once.
	 */
	private static final SimpleDateFormat SIMPLE_DATE_FORMAT = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());

	/**
	 * getInstance creates this on its first call and never replaces it, so all instance state
	 * below lives for the whole process.
	 */
	@Nullable
	private static AppConfig sAppConfig;

	/**
	 * A font entry parsed from fonts.plist. key comes from font_name and is what getFont matches,
	 * name comes from display_name and is used for display and sorting, and file comes from
	 * file_name. All three fields are final and are checked for null at construction.
	 */
	public static final class Font {
		@NonNull
		public final String key;
		@NonNull
		public final String name;
		@NonNull
		public final String file;

		/**
		 * Throws NullPointerException naming the first null argument, checked in the order key,
		 * name, file, so no partly built Font can exist.
		 */
		public Font(@NonNull final String key, @NonNull final String name, @NonNull final String file) {
			//noinspection ConstantConditions
			if (key == null) {
				throw new NullPointerException("key");
			}
			//noinspection ConstantConditions
			if (name == null) {
				throw new NullPointerException("name");
			}
			//noinspection ConstantConditions
			if (file == null) {
				throw new NullPointerException("file");
			}

			this.key = key;
			this.name = name;
			this.file = file;
		}
	}

	/**
	 * An overlay artwork name with the pixel size of its PNG thumbnail, as measured by
	 * loadArtwork. getOverlayImage looks entries up by key.
	 */
	public static final class Image {
		@NonNull
		public final String key;
		public final int baseWidth;
		public final int baseHeight;

		/**
		 * Only the key is checked for null. The sizes are stored as given, and loadArtwork creates
		 * an Image only when both sizes are above zero.
		 */
		public Image(@NonNull final String key, final int baseWidth, final int baseHeight) {
			//noinspection ConstantConditions
			if (key == null) {
				throw new NullPointerException("key");
			}

			this.key = key;
			this.baseWidth = baseWidth;
			this.baseHeight = baseHeight;
		}
	}

	/**
	 * The class lock covers both the null check and the assignment, so two threads calling this at
	 * once still share one instance. Every call takes that lock, not only the first one.
	 */
	@NonNull
	private static AppConfig getInstance() {
		synchronized (AppConfig.class) {
			if (sAppConfig == null) {
				sAppConfig = new AppConfig();
			}
			return sAppConfig;
		}
	}

	/**
	 * These three fields stay null until loadPrintStore runs, and initialise calls it only when
	 * isPrintStoreOn() is true. mCatalogue is then set only by onCatalogueSuccess, so
	 * getProductForProductName returns null until a catalogue has arrived.
	 */
	@Nullable
	private KiteSDK mKiteSDK;
	@Nullable
	private CatalogueLoader mCatalogueLoader;
	@Nullable
	private Catalogue mCatalogue;
	/**
	 * Extending IOException gives the notification methods one checked type to declare.
	 * getNotificationDictionary wraps whatever the plist read throws in it, and the Rx Callables
	 * that drive scheduling pass it on to their onError actions, where it is logged.
	 */
	private static final class NotificationScheduleException extends IOException {
		/**
		 * super(cause) accepts null. The check after it therefore turns a null cause into a
		 * NullPointerException instead of an exception that carries no cause.
		 */
		NotificationScheduleException(@NonNull final Throwable cause) {
			super(cause);

			//noinspection ConstantConditions
			if (cause == null) {
				throw new NullPointerException("cause");
			}
		}
	}

	/**
	 * Maps a local day (yyyy-MM-dd) to the last PendingIntent that scheduleNotif set for that day.
	 * A second alarm on the same day can then cancel the first. The map is concurrent because
	 * scheduling runs on Rx io threads.
	 */
	@NonNull
	private final Map<String, PendingIntent> mScheduledNotifications = new ConcurrentHashMap<>();
	/**
	 * Starts as a default AndroidSettingsResponse and is swapped as a whole when loadRemoteConfig
	 * succeeds. Until then, the prompt thresholds and isPrintStoreOn read whatever that default
	 * response holds.
	 */
	@NonNull
	private AndroidSettingsResponse mSettings = new AndroidSettingsResponse();
	/**
	 * Rebuilt in place by loadMenuItems on both local and remote loads. getMoreSectionItems
	 * returns this same list, so anyone holding it sees it cleared and refilled.
	 */
	@NonNull
	private final ArrayList<HashMap<String, String>> mMoreSectionItems = new ArrayList<>();
	/**
	 * Kept only in memory, so it resets with each new process. shouldShowExplanation reads it and
	 * sets it.
	 */
	private boolean mSignupExplanationShown;
	/**
	 * Appended to by loadArtwork on a background thread, one entry for each overlay thumbnail that
	 * could be measured. getOverlayImage scans it in insertion order.
	 */
	@NonNull
	private ArrayList<Image> mOverlays = new ArrayList<>();
	/**
	 * Set together by initialise when one of the stored challenge dates falls on today.
	 * showChallengeToast needs both to be set before it shows anything.
	 */
	private boolean mIsChallengeDay = false;
	private String mChallengeMessage = null;
	/**
	 * Built on the first getDisplayNameForKey call, using the strings of the context passed to
	 * that call, and reused after that.
	 */
	@Nullable
	private HashMap<String, String> mDisplayNames;
	/**
	 * Stays null until loadColorWheel succeeds in creating the array. getColors returns an empty
	 * array in that case, so callers never get null.
	 */
	@Nullable
	private int[] mColors;

	/**
	 * True only in a process where the stored launch count was zero when it was read.
	 * scheduleAllNotifs uses it to decide whether to schedule the post_first_launch alarms at all.
	 */
	private boolean mFirstLaunch = false;
	/**
	 * Defaults to the moment the instance was created. On the first launch that value is stored,
	 * and on later launches it is replaced by the stored value, so offsets always count from the
	 * first run.
	 */
	private long mFirstLaunchTimeMillis = System.currentTimeMillis();

	/**
	 * Every reader and writer shown here synchronizes on this list itself, so a lookup never sees
	 * it half cleared by updatePurchases.
	 */
	@NonNull
	private final List<String> mPurchaseIds = new ArrayList<>();

	/**
	 * loadPrintStore fills this with three product display names. It stays empty when the print
	 * store was off during initialise.
	 */
	@NonNull
	private final ArrayList<String> mPrintStoreItems = new ArrayList<>();

	/**
	 * Both font lists are sorted by name. In the pet build, paid plist entries are also placed in
	 * the free list, so the paid list stays empty there.
	 */
	@NonNull
	private final ArrayList<Font> mFreeFonts = new ArrayList<>();
	@NonNull
	private final ArrayList<Font> mPaidFonts = new ArrayList<>();

	//region Local variables

	@NonNull
	private final ArrayList<ArtworkCategory> mArtworkCategories = new ArrayList<>();

	/**
	 * Records when the last remote fetch was started. A value of zero means no fetch has run yet
	 * or the last one failed, and either way the next loadRemoteConfig call can proceed at once.
	 */
	private long mLastRemoteUpdateTimeMillis = 0L;

	/**
	 * All three flags start as true and are overwritten from boolean resources by setupBooleans.
	 * The brand getters below test mIsBabyPics before mIsPetPics, so before loading, or when both
	 * resources are true, the baby values win.
	 */
	private boolean mIsPetPics = true;
	private boolean mIsBabyPics = true;
	private boolean mIsBabyPicsPlus = true;

	//endregion

	@NonNull
	public static List<ArtworkCategory> getArtworkCategories() {
		// Returns a snapshot, so changes made by the caller never reach the shared list, and a
		// later reload never changes a list already handed out.
		return getInstance().getArtworkCategoriesInternal();
	}

	@NonNull
	private List<ArtworkCategory> getArtworkCategoriesInternal() {
		// loadArtwork holds this same lock for the whole rebuild, so a caller gets either the old
		// list or the complete new one. Before the first background load finishes, the copy is
		// simply empty.
		synchronized (mArtworkCategories) {
			return new ArrayList<>(mArtworkCategories);
		}
	}

	@NonNull
	public static ArrayList<HashMap<String, String>> getMoreSectionItems() {
		// Returns the live list, not a copy, so it reflects the latest loadMenuItems call.
		return getInstance().mMoreSectionItems;
	}

	@NonNull
	public static String getCloudTabTitle(@NonNull final Context context) {
		//noinspection ConstantConditions
		if (context == null) {
			throw new NullPointerException("context");
		}
		// The baby flag is checked first, then the pet flag. A build with neither flag gets an
		// empty string, which is the same fallback every brand getter in this class uses.
		if (getInstance().mIsBabyPics) {
			return context.getString(R.string.get_started_tab_my_baby_pics);
		} else if (getInstance().mIsPetPics) {
			return context.getString(R.string.get_started_tab_my_pet_pics);
		}
		return "";
	}

	@NonNull
	public static String getTag() {
		if (getInstance().mIsBabyPics) {
			return "BabyPicsApp";
		} else if (getInstance().mIsPetPics) {
			return "PetPicsApp";
		}
		return "";
	}

	@NonNull
	public static String getCloudCacheAlbum() {
		if (getInstance().mIsBabyPics) {
			return "BPCloudCache";
		} else if (getInstance().mIsPetPics) {
			return "PPCloudCache";
		}
		return "";
	}

	@NonNull
	public static String getGalleryAlbum() {
		if (getInstance().mIsBabyPics) {
			return "BabyPics";
		} else if (getInstance().mIsPetPics) {
			return "PetPics";
		}
		return "";
	}

	@NonNull
	static String getInstagramProfile() {
		if (getInstance().mIsBabyPics) {
			return "kidframes";
		} else if (getInstance().mIsPetPics) {
			return "furframes";
		}
		return "";
	}

	@NonNull
	static String getPinterestProfile() {
		if (getInstance().mIsBabyPics) {
			return "kidframes";
		} else if (getInstance().mIsPetPics) {
			return "furframes";
		}
		return "";
	}

	@NonNull
	static String getTwitterProfile() {
		if (getInstance().mIsBabyPics) {
			return "kidframes";
		} else if (getInstance().mIsPetPics) {
			return "furframes";
		}
		return "";
	}

	@NonNull
	static String getFacebookURL() {
		if (getInstance().mIsBabyPics) {
			return "https://www.facebook.com/kidframes";
		} else if (getInstance().mIsPetPics) {
			return "https://www.facebook.com/furframes";
		}
		return "";
	}

	@NonNull
	public static String getPrivacyPolicyURL() {
		if (getInstance().mIsBabyPics) {
			return "https://kidframes.example/legal";
		} else if (getInstance().mIsPetPics) {
			return "https://furframes.example/legal";
		}
		return "";
	}

	@NonNull
	public static String getAppStoreUrl() {
		if (getInstance().mIsBabyPics) {
			return "http://kidframes.example/download";
		} else if (getInstance().mIsPetPics) {
			return "http://furframes.example/download";
		}
		return "";
	}

	@NonNull
	public static String getEmailAddress(final boolean isFeedbackEmail) {
		// true selects the feedback address and false selects the contact address. Both follow the
		// same brand order, baby before pet.
		return isFeedbackEmail ? getFeedbackEmailAddress() : getContactEmailAddress();
	}

	@NonNull
	public static String getApiEndpoint() {
		if (getInstance().mIsBabyPics) {
			// Only the baby brand consults the pics.api.url system property, falling back to the
			// built-in URL when the property is unset. The pet URL is fixed.
			return System.getProperty("pics.api.url", "https://www.kidframes.example/api/");
		} else if (getInstance().mIsPetPics) {
			return "https://www.furframes.example/api/";
		}
		return "";
	}

	@NonNull
	private static String getContactEmailAddress() {
		if (getInstance().mIsBabyPics) {
			return "support@kidframes.example";
		} else if (getInstance().mIsPetPics) {
			return "hello@furframes.example";
		}
		return "";
	}

	@NonNull
	private static String getFeedbackEmailAddress() {
		if (getInstance().mIsBabyPics) {
			return "feedback@kidframes.example";
		} else if (getInstance().mIsPetPics) {
			return "feedback@furframes.example";
		}
		return "";
	}

	@NonNull
	public static String getContactEmailBody(@NonNull final Context context, @Nullable final String userEmail) {
		//noinspection ConstantConditions
		if (context == null) {
			throw new NullPointerException("context");
		}

		String version;

		// The device name and the Android release are read before the package lookup, so they are
		// present in the body even when the version lookup fails.
		final String deviceName = DeviceUtils.getDeviceName();
		final String androidVersion = Build.VERSION.RELEASE;

		// If the package lookup fails, the version is left empty rather than failing the whole
		// body, and the failure is logged.
		try {
			version = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (final PackageManager.NameNotFoundException e) {
			version = "";
			log.error("error getting version name", e);
		}

		// The four leading newlines leave blank space at the top for the user to type above the
		// diagnostics. With version 2.1 and no email, for example, the body ends with "App
		// Version: 2.1" and has no email line.
		String body = "\n\n\n\nDevice: " + deviceName +
				"\nAndroid Version: " + androidVersion +
				"\nApp Version: " + version;

		// TextUtils.isEmpty treats both null and "" as empty, so the email line appears only for a
		// non-blank address.
		if (!TextUtils.isEmpty(userEmail)) {
			body += "\nUser Email: " + userEmail;
		}

		return body;
	}

	@NonNull
	public static String getContactEmailSubject() {
		return "";
	}

	//region Types

	public static boolean isBabyPics() {
		return getInstance().mIsBabyPics;
	}

	public static boolean isPetPics() {
		return getInstance().mIsPetPics;
	}

	private static boolean isBabyPicsPlus() {
		return getInstance().mIsBabyPicsPlus;
	}

	//endregion

	public static boolean isProApp(@NonNull final Context context) {
		//noinspection ConstantConditions
		if (context == null) {
			throw new NullPointerException("context");
		}

		//Users submitting reviews automatically get access to the app
		return isBabyPicsPlus() ||
				isPetPics() ||
				isProductPurchasedInternal(context, PRODUCT_UNLOCKALL) ||
				isProductPurchasedInternal(context, PRODUCT_UNLOCKALLSALE);
	}

	/**
	 * Either a pro purchase known to ApiController or a local fontpack purchase unlocks the paid
	 * fonts. The local check also succeeds whenever the review unlock flag is set.
	 */
	public static boolean isFontPackPurchased(@NonNull final Context context) {
		//noinspection ConstantConditions
		if (context == null) {
			throw new NullPointerException("context");
		}

		return ApiController.isProPurchased(context) || isProductPurchasedInternal(context, PRODUCT_FONTPACK);
	}

	/**
	 * ApiController's pro state is checked first, then the local purchase list for the given ID.
	 */
	@SuppressWarnings("SameParameterValue")
	public static boolean isProductPurchased(@NonNull final Context context, @NonNull final String productId) {
		//noinspection ConstantConditions
		if (context == null) {
			throw new NullPointerException("context");
		}
		//noinspection ConstantConditions
		if (productId == null) {
			throw new NullPointerException("productId");
		}

		return ApiController.isProPurchased(context) || isProductPurchasedInternal(context, productId);
	}

	/**
	 * Shared by all the purchase checks above. Membership is an exact, case-sensitive match
	 * against the last list set by updatePurchases or restored by initialisePurchases.
	 */
	private static boolean isProductPurchasedInternal(@NonNull final Context context, @NonNull final String productId) {
		//noinspection ConstantConditions
		if (context == null) {
			throw new NullPointerException("context");
		}
		//noinspection ConstantConditions
		if (productId == null) {
			throw new NullPointerException("productId");
		}

		// The review unlock is checked before the lock is taken. Once that flag is set, every
		// product ID, known or not, reads as purchased.
		if (isUnlockedViaReview(context)) {
			return true;
		}

		final AppConfig appConfig = getInstance();

		//noinspection SynchronizationOnLocalVariableOrMethodParameter
		synchronized (appConfig.mPurchaseIds) {
			return appConfig.mPurchaseIds.contains(productId);
		}
	}

	/**
	 * Restores the list that updatePurchases saved. A stored value of "unlockall,fontpack", for
	 * example, becomes the two IDs unlockall and fontpack.
	 */
	private void initialisePurchases(@NonNull final Context context) {
		//noinspection ConstantConditions
		if (context == null) {
			throw new NullPointerException("context");
		}

		final SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
		final String ids = preferences.getString(PREF_PURCHASE_LIST, null);

		// A missing or empty preference leaves mPurchaseIds as it is instead of clearing it. An
		// empty string is also what an empty saved list looks like.
		if (!TextUtils.isEmpty(ids)) {
			//noinspection SynchronizationOnLocalVariableOrMethodParameter
			synchronized (mPurchaseIds) {
				mPurchaseIds.clear();
				mPurchaseIds.addAll(Arrays.asList(TextUtils.split(ids, ",")));
				log.debug("purchases restored: {}, size: {}", TextUtils.join(",", mPurchaseIds), mPurchaseIds.size());
			}
		}
	}

	/**
	 * Replaces the whole list, so an ID left out of purchaseIds stops counting as bought, except
	 * through the review flag or ApiController.
	 */
	public static void updatePurchases(@NonNull final Context context, @NonNull final List<String> purchaseIds) {
		//noinspection ConstantConditions
		if (context == null) {
			throw new NullPointerException("context");
		}
		//noinspection ConstantConditions
		if (purchaseIds == null) {
			throw new NullPointerException("productIds");
		}

		final AppConfig appConfig = getInstance();

		//noinspection SynchronizationOnLocalVariableOrMethodParameter
		synchronized (appConfig.mPurchaseIds) {
			// Memory is updated under the lock before the preference write, so isProductPurchased
			// sees the new list as soon as this block ends.
			appConfig.mPurchaseIds.clear();
			appConfig.mPurchaseIds.addAll(purchaseIds);
		}

		// apply() writes asynchronously. An empty list is stored as "", which initialisePurchases
		// later treats as nothing to restore.
		final SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
		preferences.edit().putString(PREF_PURCHASE_LIST, TextUtils.join(",", purchaseIds)).apply();
		log.debug("purchases saved: {}", TextUtils.join(",", purchaseIds));
	}

	/**
	 * Returns true only on the first call in each process, because every call sets the flag and
	 * nothing resets it.
	 */
	public static boolean shouldShowExplanation() {
		final boolean result = !getInstance().mSignupExplanationShown;
		getInstance().mSignupExplanationShown = true;
		return result;
	}

	/**
	 * Clearing the flag takes away the all-products unlock that isProductPurchasedInternal grants.
	 * Purchases in the list still count afterwards.
	 */
	public static void resetUnlockedViaReview(@NonNull final Context context) {
		//noinspection ConstantConditions
		if (context == null) {
			throw new NullPointerException("context");
		}

		setBoolean(context, PREF_UNLOCKED_VIA_REVIEW, false);
	}

	public static void setUnlockedViaReview(@NonNull final Context context) {
		//noinspection ConstantConditions
		if (context == null) {
			throw new NullPointerException("context");
		}

		setBoolean(context, PREF_UNLOCKED_VIA_REVIEW, true);
	}

	private static boolean isUnlockedViaReview(@NonNull final Context context) {
		//noinspection ConstantConditions
		if (context == null) {
			throw new NullPointerException("context");
		}

		return getBoolean(context, PREF_UNLOCKED_VIA_REVIEW, false);
	}

	/**
	 * Defaults to false, so a fresh install reports that the artwork intro has not been shown.
	 */
	public static boolean hasShownArtworkIntro(@NonNull final Context context) {
		//noinspection ConstantConditions
		if (context == null) {
			throw new NullPointerException("context");
		}

		return getBoolean(context, PREF_ARTWORK_INTRO_SHOWN, false);
	}

	public static void setArtworkIntroShown(@NonNull final Context context) {
		//noinspection ConstantConditions
		if (context == null) {
			throw new NullPointerException("context");
		}

		setBoolean(context, PREF_ARTWORK_INTRO_SHOWN, true);
	}

	/**
	 * Each call adds exactly one to the stored count, which starts from 0 when missing.
	 * shouldShowDialog later compares this count against the remote thresholds.
	 */
	public static void bumpSaveCount(@NonNull final Context context) {
		//noinspection ConstantConditions
		if (context == null) {
			throw new NullPointerException("context");
		}

		final SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);

		int count = preferences.getInt(PREF_SAVE_COUNT, 0);
		count++;

		preferences.edit().putInt(PREF_SAVE_COUNT, count).apply();
	}

	/**
	 * Thin wrapper over the default SharedPreferences that returns defValue when the key is
	 * absent. Every flag getter in this class goes through it.
	 */
	private static boolean getBoolean(@NonNull final Context context, @NonNull final String key, final boolean defValue) {
		//noinspection ConstantConditions
		if (context == null) {
			throw new NullPointerException("context");
		}
		//noinspection ConstantConditions
		if (key == null) {
			throw new NullPointerException("key");
		}

		final SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
		return preferences.getBoolean(key, defValue);
	}

	/**
	 * Writes with apply(), so the call returns before the value reaches disk. Reads through the
	 * same SharedPreferences object see the new value at once.
	 */
	private static void setBoolean(@NonNull final Context context, @NonNull final String key, final boolean value) {
		//noinspection ConstantConditions
		if (context == null) {
			throw new NullPointerException("context");
		}
		//noinspection ConstantConditions
		if (key == null) {
			throw new NullPointerException("key");
		}

		PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean(key, value).apply();
	}

	/**
	 * Searches the free fonts before the paid fonts and returns the first key match, so a key
	 * present in both lists resolves to the free entry.
	 */
	@Nullable
	private Font getFontInternal(@NonNull final String fontName) {
		//noinspection ConstantConditions
		if (fontName == null) {
			throw new NullPointerException("key");
		}

		for (final Font font : mFreeFonts) {
			if (font.key.equals(fontName)) {
				return font;
			}
		}

		for (final Font font : mPaidFonts) {
			if (font.key.equals(fontName)) {
				return font;
			}
		}

		return null;
	}

	@Nullable
	public static Font getFont(@Nullable final String fontName) {
		// A null name returns null without touching the singleton. Otherwise the lookup is an
		// exact, case-sensitive comparison of keys.
		return fontName != null ? getInstance().getFontInternal(fontName) : null;
	}

	/**
	 * Returns the live list that loadFonts clears and refills, not a copy.
	 */
	@NonNull
	public static ArrayList<Font> getFreeFonts() {
		//noinspection ReturnOfCollectionOrArrayField
		return getInstance().mFreeFonts;
	}

	@NonNull
	public static ArrayList<Font> getPaidFonts() {
		//noinspection ReturnOfCollectionOrArrayField
		return getInstance().mPaidFonts;
	}

	//region Init

	private void loadAppData(@NonNull final Context context) {
		//noinspection ConstantConditions
		if (context == null) {
			throw new NullPointerException("context");
		}

		// Menu items, colours and fonts load on the calling thread before this method returns.
		// loadMenuItems and loadFonts read the brand flags, so setupBooleans must already have
		// run.
		loadMenuItems(context);
		loadColorWheel(context);
		loadFonts(context);

		final SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);

		// A zero launch count means recordAppLaunch has never stored a launch. The instance's
		// creation time is then saved as the first-launch time, and recordAppLaunch makes the same
		// check on its own.
		final int launches = preferences.getInt(PREF_TOTAL_LAUNCHES, 0);
		if (launches == 0) {
			getInstance().mFirstLaunch = true;
			final SharedPreferences.Editor editor = preferences.edit();
			editor.putLong(PREF_FIRST_LAUNCH_TIME, mFirstLaunchTimeMillis);
			editor.apply();
		} else {
			// Later launches take the stored time. The current time is used only as a fallback
			// when the key is missing.
			mFirstLaunchTimeMillis = preferences.getLong(PREF_FIRST_LAUNCH_TIME, System.currentTimeMillis());
		}

		//Load background stuff

		Observable.fromCallable(new Callable<Object>() {
			@Override
			public Object call() throws Exception {
				// Artwork loading and notification scheduling run, in that order, on an Rx io
				// thread, so loadAppData returns before they finish. getArtworkCategories and
				// getOverlayImage return empty or null results until loadArtwork completes, and a
				// failure in either step is only logged by the onError action.
				loadArtwork(context);
				scheduleNotifications(context);
				return null;
			}
		})
				.subscribeOn(Schedulers.io())
				.subscribe(
						// onNext
						new Action1<Object>() {
							@Override
							public void call(final Object object) {
								log.debug("Background init successful.");
							}
						},
						// onError
						new Action1<Throwable>() {
							@Override
							public void call(final Throwable throwable) {
								log.error("Background init failed.", throwable);
							}
						}
				);
	}

	/**
	 * Reads the three brand flags from boolean resources. The context is not checked for null
	 * here, so callers must pass a non-null one.
	 */
	private void setupBooleans(final Context context) {
		mIsBabyPics = context.getResources().getBoolean(R.bool.is_baby_pics);
		mIsBabyPicsPlus = context.getResources().getBoolean(R.bool.is_baby_pics_plus);
		mIsPetPics = context.getResources().getBoolean(R.bool.is_pet_pics);
	}

	/**
	 * Chooses the English plist when the default language code contains "en" and the non-English
	 * plist otherwise. It parses from the asset on every call and caches nothing. Any Throwable,
	 * including a missing asset or a root that is not a dictionary, is rethrown as
	 * NotificationScheduleException.
	 */
	@SuppressWarnings("WeakerAccess")
	@WorkerThread
	@NonNull
	private NSDictionary getNotificationDictionary(@NonNull final Context context) throws NotificationScheduleException {
		//noinspection ConstantConditions
		if (context == null) {
			throw new NullPointerException("context");
		}

		try {
			final AssetManager assetManager = context.getAssets();
			final InputStream inputStream = Locale.getDefault().getLanguage().contains("en") ? assetManager.open("plists/english_notifications.plist")
					: assetManager.open("plists/nonenglish_notifications.plist");
			return (NSDictionary) PropertyListParser.parse(inputStream);
		} catch (final Throwable e) {
			throw new NotificationScheduleException(e);
		}
	}

	/**
	 * Clears both lists and then refills them from fonts.plist, so any reference already handed
	 * out by getFreeFonts or getPaidFonts sees the new contents.
	 */
	private void loadFonts(@NonNull final Context context) {
		//noinspection ConstantConditions
		if (context == null) {
			throw new NullPointerException("context");
		}

		mFreeFonts.clear();
		mPaidFonts.clear();

		try {
			final NSDictionary rootDict = (NSDictionary) PropertyListParser.parse(context.getAssets().open("plists/fonts.plist"));

			// free_fonts and paid_fonts must both be arrays. If either is missing, getArray throws
			// inside the try, and both lists stay empty because nothing has been added yet.
			final NSArray freeFonts = (NSArray) rootDict.get("free_fonts");
			final NSArray paidFonts = (NSArray) rootDict.get("paid_fonts");

			final NSObject[] freeObjects = freeFonts.getArray();
			final NSObject[] paidObjects = paidFonts.getArray();

			for (final NSObject obj : freeObjects) {
				final NSDictionary dict = (NSDictionary) obj;

				// A missing display_name, font_name or file_name throws here and ends parsing for
				// every remaining entry. Fonts added before that stay in the lists unsorted,
				// because the sorts run only after both loops finish.
				final String name = dict.get("display_name").toString();
				final String key = dict.get("font_name").toString();
				final String file = dict.get("file_name").toString();

				boolean valid = true;

				// doesnt_work_on_android is optional. When it is present and true the entry is
				// skipped, and when it is absent the font counts as valid.
				if (dict.containsKey("doesnt_work_on_android")) {
					final NSNumber doesNotWorkOnAndroid = (NSNumber) dict.get("doesnt_work_on_android");
					valid = !doesNotWorkOnAndroid.boolValue();
				}

				if (valid && !TextUtils.isEmpty(key) && !TextUtils.isEmpty(name) && !TextUtils.isEmpty(file)) {
					mFreeFonts.add(new Font(key, name, file));
				}
			}

			for (final NSObject obj : paidObjects) {
				final NSDictionary dict = (NSDictionary) obj;

				final String name = dict.get("display_name").toString();
				final String key = dict.get("font_name").toString();
				final String file = dict.get("file_name").toString();

				boolean valid = true;

				if (dict.containsKey("doesnt_work_on_android")) {
					final NSNumber doesNotWorkOnAndroid = (NSNumber) dict.get("doesnt_work_on_android");
					valid = !doesNotWorkOnAndroid.boolValue();
				}

				if (valid && !TextUtils.isEmpty(key) && !TextUtils.isEmpty(name) && !TextUtils.isEmpty(file)) {
					// Paid entries go into the free list in the pet build, which gives pet users
					// all fonts without a purchase check.
					if (isPetPics()) {
						mFreeFonts.add(new Font(key, name, file));
					} else {
						mPaidFonts.add(new Font(key, name, file));
					}
				}
			}

			// Both lists are ordered by display name ignoring case, so "arial", "Bodoni" and
			// "courier" sort in that order whatever their capitalisation.
			Collections.sort(mFreeFonts, new Comparator<Font>() {
				@Override
				public int compare(final Font lhs, final Font rhs) {
					return lhs.name.compareToIgnoreCase(rhs.name);
				}
			});

			Collections.sort(mPaidFonts, new Comparator<Font>() {
				@Override
				public int compare(final Font lhs, final Font rhs) {
					return lhs.name.compareToIgnoreCase(rhs.name);
				}
			});
		} catch (final Exception e) {
			log.error("error parsing fonts", e);
		}
	}

	/**
	 * The root of color_wheel.plist must be an array of strings such as "255, 128, 0". Spaces are
	 * stripped and the three parts are parsed in r, g, b order, so that example becomes
	 * Color.rgb(255, 128, 0).
	 */
	private void loadColorWheel(final Context context) {
		try {
			final NSArray colorArray = (NSArray) PropertyListParser.parse(context.getAssets().open("plists/color_wheel.plist"));
			final NSObject[] colorObjects = colorArray.getArray();
			// The array is sized and assigned before any entry is parsed. An entry that fails to
			// parse therefore leaves it in place with that slot and all later ones at 0, which is
			// transparent black.
			mColors = new int[colorObjects.length];

			int i = 0;

			for (final NSObject obj : colorObjects) {
				final String[] parts = obj.toString().replace(" ", "").split(",");

				// An entry with fewer than three parts throws ArrayIndexOutOfBoundsException, and
				// a non-number throws NumberFormatException. The catch below logs either one and
				// stops the loop.
				final int r = Integer.parseInt(parts[0]);
				final int g = Integer.parseInt(parts[1]);
				final int b = Integer.parseInt(parts[2]);

				final int color = Color.rgb(r, g, b);

				mColors[i++] = color;
			}
		} catch (final Exception e) {
			log.error("error parsing colors", e);
		}
	}

	@NonNull
	public static int[] getColors() {
		// Returns the stored array itself, not a copy, or a new empty array when colours never
		// loaded.
		final int[] colors = getInstance().mColors;
		return colors != null ? colors : new int[0];
	}

	/**
	 * Holds the lock on mArtworkCategories for the whole parse, asset reads included. A concurrent
	 * getArtworkCategories call therefore waits until the rebuild has finished.
	 */
	@WorkerThread
	private void loadArtwork(@NonNull final Context context) {
		//noinspection ConstantConditions
		if (context == null) {
			throw new NullPointerException("context");
		}

		//noinspection SynchronizationOnLocalVariableOrMethodParameter
		synchronized (mArtworkCategories) {
			try {
				final NSDictionary rootDict = (NSDictionary) PropertyListParser.parse(context.getAssets().open("plists/artwork.plist"));

				final NSArray artworkCategories = (NSArray) rootDict.get("categories");
				final NSDictionary subcategories = (NSDictionary) rootDict.get("subcategory_details");

				// A subcategory's position in allKeys order becomes its subcatId. The IDs
				// therefore follow the key order the plist library returns, not the order of the
				// categories array.
				final String[] subcategoryKeys = subcategories.allKeys();

				final HashMap<String, ArtworkSubcategory> subcategoryMap = new HashMap<>();

				for (int i = 0; i < subcategoryKeys.length; i++) {
					final String key = subcategoryKeys[i];
					final NSDictionary info = (NSDictionary) subcategories.get(key);
					final ArtworkSubcategory subcat = new ArtworkSubcategory();
					subcat.name = key;

					// product_id and product_image are optional and stay at the ArtworkSubcategory
					// defaults when absent.
					if (info.containsKey("product_id")) {
						subcat.productId = info.get("product_id").toString();
					}

					if (info.containsKey("product_image")) {
						subcat.productImage = info.get("product_image").toString();
					}

					// locked and color_wheel_disabled must hold booleans when present, because
					// toJavaObject is cast to Boolean. When absent, both fields are set to false.
					if (info.containsKey("locked")) {
						//noinspection ConstantConditions
						subcat.locked = (Boolean) info.get("locked").toJavaObject();
					} else {
						subcat.locked = false;
					}

					if (info.containsKey("color_wheel_disabled")) {
						//noinspection ConstantConditions
						subcat.colorWheelDisabled = (Boolean) info.get("color_wheel_disabled").toJavaObject();
					} else {
						subcat.colorWheelDisabled = false;
					}

					// The display name comes from getDisplayNameForKey and is null for a key that
					// map does not know.
					subcat.displayName = getDisplayNameForKey(context, key);
					subcat.subcatId = i;

					// Each overlay name is kept on the subcategory and is also measured
					// separately. With inJustDecodeBounds, decodeStream reads only the PNG header
					// and fills outWidth and outHeight without allocating pixels.
					if (info.containsKey("overlays")) {
						final Object[] overlayObjects = (Object[]) info.get("overlays").toJavaObject();

						for (final Object filenameObj : overlayObjects) {
							final String filename = filenameObj.toString();
							subcat.overlays.add(filename);

							final BitmapFactory.Options options = new BitmapFactory.Options();
							options.inJustDecodeBounds = true;
							InputStream stream = null;

							try {
								stream = context.getAssets().open("svg_thumbs/" + filename + ".png");
								BitmapFactory.decodeStream(stream, null, options);
								final int baseWidth = options.outWidth;
								final int baseHeight = options.outHeight;

								// When the header cannot be read, BitmapFactory leaves the sizes
								// at -1 or 0. The overlay is then logged and left out of
								// mOverlays, although its name stays in subcat.overlays.
								if (baseWidth > 0 && baseHeight > 0) {
									mOverlays.add(new AppConfig.Image(filename, baseWidth, baseHeight));
								} else {
									log.error("failed to read in base sizes for {}", filename);
								}
							} catch (final IOException e) {
								log.error("error reading bitmap for {}", filenameObj, e);
							} finally {
								IoUtils.closeQuietly(stream);
							}
						}
					}

					subcategoryMap.put(key, subcat);
				}

				final NSObject[] categories = artworkCategories.getArray();

				// The old categories are cleared only after every subcategory has been built. An
				// exception while reading subcategory_details therefore leaves the previous
				// categories untouched, while one thrown while building categories leaves a
				// partial list.
				mArtworkCategories.clear();

				for (final NSObject obj : categories) {
					final NSDictionary dict = (NSDictionary) obj;
					final ArtworkCategory artwork = new ArtworkCategory();
					artwork.name = dict.get("name").toString();
					artwork.imageName = dict.get("image").toString();
					artwork.displayName = getDisplayNameForKey(context, artwork.name);

					// "All Artwork" receives every subcategory in the map, sorted by display name
					// ignoring case. Every other category lists its subcategories by name, in
					// plist order.
					if (artwork.name.equals("All Artwork")) {
						final ArrayList<ArtworkSubcategory> allSubcategories = new ArrayList<>(subcategoryMap.values());
						Collections.sort(allSubcategories, new Comparator<ArtworkSubcategory>() {
							@Override
							public int compare(final ArtworkSubcategory lhs, final ArtworkSubcategory rhs) {
								return lhs.displayName.compareToIgnoreCase(rhs.displayName);
							}
						});
						artwork.subcategories.addAll(allSubcategories);
					} else {
						final NSArray subcategoryArray = (NSArray) dict.get("subcategories");
						final NSObject[] subcategoryObjects = subcategoryArray.getArray();

						for (final NSObject categoryObj : subcategoryObjects) {
							final NSDictionary subcategoryDict = (NSDictionary) categoryObj;
							final String name = subcategoryDict.get("name").toString();

							// A listed name with no entry in subcategory_details is logged and
							// skipped, so the category simply has fewer subcategories.
							if (subcategoryMap.containsKey(name)) {
								artwork.subcategories.add(subcategoryMap.get(name));
							} else {
								log.error("missing subcategory: {}", name);
							}
						}
					}

					mArtworkCategories.add(artwork);
				}
			} catch (final Exception e) {
				log.error("error reading artwork categories", e);
			}
		}
	}

	/**
	 * Rebuilds mMoreSectionItems from scratch. It runs at startup and again on the main thread
	 * after remote settings arrive, so whether the print item appears follows the latest
	 * isPrintStoreOn().
	 */
	private void loadMenuItems(@NonNull final Context context) {
		//noinspection ConstantConditions
		if (context == null) {
			throw new NullPointerException("context");
		}

		final Resources resources = context.getResources();
		// Titles are upper-cased with the device's default locale.
		final String challenge = resources.getString(R.string.take_the_challenge).toUpperCase();
		final String contact = resources.getString(R.string.get_in_touch).toUpperCase();
		final String print = resources.getString(R.string.bring_your_pics_to_life).toUpperCase();
		final String share = resources.getString(R.string.tell_a_friend).toUpperCase();
		final String follow = isPetPics() ? resources.getString(R.string.show_some_ruv).toUpperCase() : resources.getString(R.string.show_some_love).toUpperCase();
		final String settings = resources.getString(R.string.settings).toUpperCase();

		mMoreSectionItems.clear();

		// Image paths take the brand folder as a prefix. "bp_specific/" + "contact.jpg", for
		// example, gives "bp_specific/contact.jpg".
		final String assetPath = getSpecificAssetPathInternal();

		// The follow entry carries only a type and no title or image, and it is always first,
		// whatever the brand.
		final HashMap<String, String> mapFollow = new HashMap<>();
		mapFollow.put("type", "follow");
		mMoreSectionItems.add(mapFollow);

		final HashMap<String, String> mapChallenge = new HashMap<>();
		mapChallenge.put("title", challenge);
		mapChallenge.put("image", assetPath + "join_take_challenge.jpg");
		mapChallenge.put("type", MORE_CHALLENGE);

		final HashMap<String, String> mapPrint = new HashMap<>();
		mapPrint.put("title", print);
		mapPrint.put("image", assetPath + "join_pics_to_life.jpg");
		mapPrint.put("type", MORE_PRINT);

		final HashMap<String, String> mapShare = new HashMap<>();
		mapShare.put("title", share);
		mapShare.put("image", assetPath + "join_tell_friend.jpg");
		mapShare.put("type", MORE_SHARE);

		final HashMap<String, String> mapContact = new HashMap<>();
		mapContact.put("title", contact);
		mapContact.put("image", assetPath + "contact.jpg");
		mapContact.put("type", MORE_CONTACT);

		final HashMap<String, String> mapSettings = new HashMap<>();
		mapSettings.put("title", settings);
		mapSettings.put("image", assetPath + "settings.jpg");
		mapSettings.put("type", MORE_SETTINGS);

		// For an English baby build with the print store on, the order is follow, challenge,
		// print, share, contact, settings. A pet build never gets the challenge item, and a build
		// with neither flag keeps only the follow entry.
		if (isBabyPics()) {
			if (isLocaleEnglish()) {
				mMoreSectionItems.add(mapChallenge);
			}

			if (isPrintStoreOn()) {
				mMoreSectionItems.add(mapPrint);
			}

			mMoreSectionItems.add(mapShare);
			mMoreSectionItems.add(mapContact);
			mMoreSectionItems.add(mapSettings);

		} else if (isPetPics()) {
			if (isPrintStoreOn()) {
				mMoreSectionItems.add(mapPrint);
			}

			mMoreSectionItems.add(mapShare);
			mMoreSectionItems.add(mapContact);
			mMoreSectionItems.add(mapSettings);
		}
	}

	//endregion

	private String getSpecificAssetPathInternal() {
		String assetPath = "";

		if (isBabyPics()) {
			assetPath = "bp_specific/";
		} else if (isPetPics()) {
			assetPath = "pp_specific/";
		}

		return assetPath;
	}

	/**
	 * Entry point for local loading. It reads the brand flags, runs initialise, and restores
	 * purchases last, by which time the background artwork and notification work started inside
	 * initialise may already be running.
	 */
	static void loadLocalConfig(@NonNull final Context context) {
		//noinspection ConstantConditions
		if (context == null) {
			throw new NullPointerException("context");
		}

		log.debug("Loading local config.");
		getInstance().setupBooleans(context);
		getInstance().initialise(context);
		getInstance().initialisePurchases(context);
	}

	/**
	 * Fetches the remote settings file named by a string resource. Successful results replace
	 * mSettings and rebuild the menu, and calls made close together are throttled.
	 */
	static void loadRemoteConfig(final Context context) {
		log.debug("Loading remote config.");

		final AppConfig appConfig = getInstance();
		final String morpheusFileId = context.getString(R.string.app_config_file_id);

		//Don't refresh if not enough time has passed
		final long millisSinceLast = System.currentTimeMillis() - appConfig.mLastRemoteUpdateTimeMillis;
		// A call 3,000 ms after the previous one is ignored, while one 6,000 ms after it goes
		// ahead. The timestamp is stored before the request starts, so overlapping calls inside
		// the window are dropped even while a fetch is still in flight.
		if (millisSinceLast < 5000L) { //5 seconds
			log.debug("Was refreshed within last 5 seconds, ignoring.");
			return;
		}

		appConfig.mLastRemoteUpdateTimeMillis = System.currentTimeMillis();

		// The request runs on an io thread and the result is observed on the main thread.
		// mSettings is therefore replaced, and the menu rebuilt, on the main thread.
		ApiController.getInstance()
				.getConfig(morpheusFileId)
				.subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(
						new Action1<AndroidSettingsResponse>() {
							@Override
							public void call(final AndroidSettingsResponse settings) {
								// The whole response object replaces the old one, so prompt
								// thresholds and isPrintStoreOn switch to the new values together.
								appConfig.mSettings = settings;
								appConfig.loadMenuItems(context);
							}
						},
						new Action1<Throwable>() {
							@Override
							public void call(final Throwable throwable) {
								// Resetting to zero lets the very next call retry at once instead
								// of waiting out the five-second window.
								appConfig.mLastRemoteUpdateTimeMillis = 0L;

								log.error("error retrieving app config", throwable);
							}
						}
				);
	}

	/**
	 * Runs the synchronous local setup, brand flags and then app data, before the print store and
	 * challenge-day checks that depend on them.
	 */
	private void initialise(@NonNull final Context context) {
		//noinspection ConstantConditions
		if (context == null) {
			throw new NullPointerException("context");
		}

		setupBooleans(context);
		loadAppData(context);

		// isPrintStoreOn() reads whatever mSettings holds at this moment. A later remote update
		// rebuilds the menu but does not call loadPrintStore.
		if (isPrintStoreOn()) {
			loadPrintStore(context);
		}

		final ArrayList<Date> dates = getChallengeDates(context);
		final ArrayList<String> messages = getChallengeMessages(context);

		// Stored dates and messages are paired by position, and only when both lists have the same
		// length; a mismatch leaves the challenge state unset. If today's date sits at index 2,
		// for example, mChallengeMessage becomes message 2, and when several dates fall today the
		// last one wins.
		if (dates.size() == messages.size()) {
			for (int i = 0; i < dates.size(); i++) {
				final Date date = dates.get(i);
				final String message = messages.get(i);

				// DateUtils.isToday compares calendar days in the device's time zone, so a day
				// whose alarm is set for 09:00 already counts as today before 09:00.
				if (DateUtils.isToday(date.getTime())) {
					mIsChallengeDay = true;
					mChallengeMessage = message;
				}
			}
		}
	}

	@SuppressWarnings("StringEquality")
	static void showChallengeToast(@NonNull final Context context) {
		//noinspection ConstantConditions
		if (context == null) {
			throw new NullPointerException("context");
		}

		final AppConfig appConfig = getInstance();

		// Shows the toast only when initialise found a matching date and its message. Otherwise
		// the call does nothing.
		if (appConfig.mIsChallengeDay && appConfig.mChallengeMessage != null) {
			Toast.makeText(context, appConfig.mChallengeMessage, Toast.LENGTH_LONG).show();
		}
	}

	//region Preferences

	private static boolean isLocaleEnglish() {
		// Requires an exact "en" language code, unlike getNotificationDictionary, which accepts
		// any code containing "en". The challenge menu item and the print store both depend on
		// this check.
		return Locale.getDefault().getLanguage().equals("en");
	}

	/**
	 * Defaults to true. scheduleAllNotifs schedules the birth- and due-date targeted alarms only
	 * while this is on.
	 */
	public static boolean shouldShowReminders(@NonNull final Context context) {
		//noinspection ConstantConditions
		if (context == null) {
			throw new NullPointerException("context");
		}

		return getBoolean(context, PREF_SHOW_REMINDERS, true);
	}

	public static void setShowReminders(@NonNull final Context context, final boolean showReminders) {
		//noinspection ConstantConditions
		if (context == null) {
			throw new NullPointerException("context");
		}

		setBoolean(context, PREF_SHOW_REMINDERS, showReminders);
	}

	/**
	 * Defaults to true when the preference has never been written.
	 */
	public static boolean shouldShowNotifications(@NonNull final Context context) {
		//noinspection ConstantConditions
		if (context == null) {
			throw new NullPointerException("context");
		}

		return getBoolean(context, PREF_SHOW_NOTIFICATIONS, true);
	}

	public static void setShowNotifications(@NonNull final Context context, final boolean showNotifications) {
		//noinspection ConstantConditions
		if (context == null) {
			throw new NullPointerException("context");
		}

		setBoolean(context, PREF_SHOW_NOTIFICATIONS, showNotifications);

		// Turning notifications off also calls BPService.clear. Turning them on only stores the
		// flag and schedules nothing here.
		if (!showNotifications) {
			BPService.clear(context);
		}
	}

	public static boolean uploadWifiOnly(@NonNull final Context context) {
		//noinspection ConstantConditions
		if (context == null) {
			throw new NullPointerException("context");
		}

		// Defaults to false, so uploads may use any network until the user opts in to Wi-Fi only.
		return getBoolean(context, PREF_WIFI_ONLY, false);
	}

	public static void setWifiOnly(@NonNull final Context context, final boolean wifiOnly) {
		//noinspection ConstantConditions
		if (context == null) {
			throw new NullPointerException("context");
		}

		setBoolean(context, PREF_WIFI_ONLY, wifiOnly);

		// The service is started after the flag is written. apply() updates the in-memory
		// preferences at once, so the service sees the new value when it reads it.
		PhotoUploadService.start(context);
	}

	public static void setFeedbackShown(@NonNull final Context context) {
		//noinspection ConstantConditions
		if (context == null) {
			throw new NullPointerException("context");
		}

		setBoolean(context, PREF_FEEDBACK_SHOWN, true);
	}

	public static void setFeedbackShownAgain(@NonNull final Context context) {
		//noinspection ConstantConditions
		if (context == null) {
			throw new NullPointerException("context");
		}

		setBoolean(context, PREF_FEEDBACK_SHOWN_AGAIN, true);
	}

	public static void setSocialShown(@NonNull final Context context) {
		//noinspection ConstantConditions
		if (context == null) {
			throw new NullPointerException("context");
		}

		setBoolean(context, PREF_SOCIAL_SHOWN, true);
	}

	public static void setSocialShownAgain(@NonNull final Context context) {
		//noinspection ConstantConditions
		if (context == null) {
			throw new NullPointerException("context");
		}

		setBoolean(context, PREF_SOCIAL_SHOWN_AGAIN, true);
	}

	/**
	 * Each of the four prompt checks pairs its own "shown" flag with its own remote save
	 * threshold. The "again" variants use separate flags and thresholds from the first prompts.
	 */
	public static boolean shouldShowFeedback(@NonNull final Context context) {
		//noinspection ConstantConditions
		if (context == null) {
			throw new NullPointerException("context");
		}

		return getInstance().shouldShowDialog(context, PREF_FEEDBACK_SHOWN, getSettings().getSavesTillFeedback());
	}

	public static boolean shouldShowFeedbackAgain(@NonNull final Context context) {
		//noinspection ConstantConditions
		if (context == null) {
			throw new NullPointerException("context");
		}

		return getInstance().shouldShowDialog(context, PREF_FEEDBACK_SHOWN_AGAIN, getSettings().getSavesTillFeedbackAgain());
	}

	public static boolean shouldShowSocial(@NonNull final Context context) {
		//noinspection ConstantConditions
		if (context == null) {
			throw new NullPointerException("context");
		}

		return getInstance().shouldShowDialog(context, PREF_SOCIAL_SHOWN, getSettings().getSavesTillSocial());
	}

	public static boolean shouldShowSocialAgain(@NonNull final Context context) {
		//noinspection ConstantConditions
		if (context == null) {
			throw new NullPointerException("context");
		}

		return getInstance().shouldShowDialog(context, PREF_SOCIAL_SHOWN_AGAIN, getSettings().getSavesTillSocialAgain());
	}

	/**
	 * Shared test for the feedback and social prompts. The prompt is due when its flag is still
	 * unset and enough saves have been counted.
	 */
	private boolean shouldShowDialog(@NonNull final Context context, @NonNull final String key, final int minSaves) {
		//noinspection ConstantConditions
		if (context == null) {
			throw new NullPointerException("context");
		}
		//noinspection ConstantConditions
		if (key == null) {
			throw new NullPointerException("key");
		}

		final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
		// With a threshold of 5, a count of 5 gives true and a count of 4 gives false. Once the
		// matching set...Shown method stores true, the result stays false whatever the count, and
		// a threshold of 0 or less is met from the first call.
		return !prefs.getBoolean(key, false) && prefs.getInt(PREF_SAVE_COUNT, 0) >= minSaves;
	}

	@NonNull
	private static AndroidSettingsResponse getSettings() {
		return getInstance().mSettings;
	}

	//endregion

	@NonNull
	public static String getSpecificAssetPath() {
		return getInstance().getSpecificAssetPathInternal();
	}

	public static boolean isPrintStoreOn() {
		// Both conditions must hold: an exact English locale and the remote flag. With the default
		// settings, the result is whatever the default response reports.
		return isLocaleEnglish() && getSettings().isPrintStoreOn();
	}

	@Nullable
	public static Image getOverlayImage(@Nullable final String overlayName) {
		// A linear scan in insertion order that returns the first match. A null name matches
		// nothing, because equals(null) is false.
		for (final Image img : getInstance().mOverlays) {
			if (img.key.equals(overlayName)) {
				return img;
			}
		}

		return null;
	}

	@Nullable
	private static String getDisplayNameForKey(@NonNull final Context context, @NonNull final String key) {
		//noinspection ConstantConditions
		if (context == null) {
			throw new NullPointerException("context");
		}
		//noinspection ConstantConditions
		if (key == null) {
			throw new NullPointerException("key");
		}

		final AppConfig appConfig = getInstance();

		// The map is built once, using the strings of whichever context reaches here first, and is
		// never rebuilt. A locale change later in the same process therefore leaves the old names
		// in place.
		if (appConfig.mDisplayNames == null) {
			appConfig.mDisplayNames = new HashMap<>();

			appConfig.mDisplayNames.put("Dates", context.getString(R.string.display_name_dates));
			appConfig.mDisplayNames.put("Holidays", context.getString(R.string.display_name_holidays));
			appConfig.mDisplayNames.put("Daily", context.getString(R.string.display_name_on_the_daily));
			appConfig.mDisplayNames.put("Firsts", context.getString(R.string.display_name_firsts));
			appConfig.mDisplayNames.put("Pregnancy", context.getString(R.string.display_name_pregnancy));
			appConfig.mDisplayNames.put("Humour", context.getString(R.string.display_name_humour));
			appConfig.mDisplayNames.put("Big Kids", context.getString(R.string.display_name_big_kids));
			appConfig.mDisplayNames.put("Doodles", context.getString(R.string.display_name_doodles));
			appConfig.mDisplayNames.put("Announcements", context.getString(R.string.display_name_announcements));
			appConfig.mDisplayNames.put("Friends And Family", context.getString(R.string.display_name_friends_and_family));
			appConfig.mDisplayNames.put("All Artwork", context.getString(R.string.display_name_all_artwork));
			appConfig.mDisplayNames.put("days", context.getString(R.string.display_name_days));
			appConfig.mDisplayNames.put("due_dates", context.getString(R.string.display_name_due_dates));
			appConfig.mDisplayNames.put("birthdays", context.getString(R.string.display_name_birthdays));
			appConfig.mDisplayNames.put("weeks", context.getString(R.string.display_name_weeks));
			appConfig.mDisplayNames.put("baby_fruit_size", context.getString(R.string.display_name_baby_fruit_size));
			appConfig.mDisplayNames.put("baby_junk_food_size", context.getString(R.string.display_name_baby_junk_food_size));
			appConfig.mDisplayNames.put("christmas_spirit", context.getString(R.string.display_name_christmas_spirit));
			appConfig.mDisplayNames.put("christmas_doodles", context.getString(R.string.display_name_christmas_doodles));
			appConfig.mDisplayNames.put("holiday_doodles", context.getString(R.string.display_name_christmas_doodles));
			appConfig.mDisplayNames.put("first_holidays_and_sports", context.getString(R.string.display_name_first_holidays_and_sports));
			appConfig.mDisplayNames.put("easter", context.getString(R.string.display_name_easter));
			appConfig.mDisplayNames.put("halloween", context.getString(R.string.display_name_halloween));
			appConfig.mDisplayNames.put("valentines", context.getString(R.string.display_name_valentines));
			appConfig.mDisplayNames.put("stpatricksday", context.getString(R.string.display_name_stpatricksday));
			appConfig.mDisplayNames.put("mothersday", context.getString(R.string.display_name_mothersday));
			appConfig.mDisplayNames.put("statspack", context.getString(R.string.display_name_monthly_stats));
			appConfig.mDisplayNames.put("premmie", context.getString(R.string.display_name_premmie_proud));
			appConfig.mDisplayNames.put("happy_holidays", context.getString(R.string.display_name_happy_holidays));
			appConfig.mDisplayNames.put("baby_firsts", context.getString(R.string.display_name_baby_firsts));
			appConfig.mDisplayNames.put("pregnancy_milestones", context.getString(R.string.display_name_pregnancy_milestones));
			appConfig.mDisplayNames.put("big_kids_firsts", context.getString(R.string.display_name_big_kids_firsts));
			appConfig.mDisplayNames.put("due_dates", context.getString(R.string.display_name_due_dates));
			appConfig.mDisplayNames.put("pregnancy_announcements", context.getString(R.string.display_name_pregnancy_announcements));
			appConfig.mDisplayNames.put("birth_announcements", context.getString(R.string.display_name_birth_announcements));
			appConfig.mDisplayNames.put("gender_reveal", context.getString(R.string.display_name_gender_reveal));
			appConfig.mDisplayNames.put("pregnancy_humour", context.getString(R.string.display_name_pregnancy_humour));
			appConfig.mDisplayNames.put("baby_humour", context.getString(R.string.display_name_baby_humour));
			appConfig.mDisplayNames.put("my_bump", context.getString(R.string.display_name_my_bump));
			appConfig.mDisplayNames.put("descriptions", context.getString(R.string.display_name_descriptions));
			appConfig.mDisplayNames.put("everyday", context.getString(R.string.display_name_everyday));
			appConfig.mDisplayNames.put("flags", context.getString(R.string.display_name_flags));
			appConfig.mDisplayNames.put("giggles", context.getString(R.string.display_name_giggles));
			appConfig.mDisplayNames.put("all_grown_up", context.getString(R.string.display_name_all_grown_up));
			appConfig.mDisplayNames.put("sayings", context.getString(R.string.display_name_sayings));
			appConfig.mDisplayNames.put("doodle_fun", context.getString(R.string.display_name_doodle_fun));
			appConfig.mDisplayNames.put("photo_props", context.getString(R.string.display_name_photo_props));
			appConfig.mDisplayNames.put("friends", context.getString(R.string.display_name_friends));
			appConfig.mDisplayNames.put("family", context.getString(R.string.display_name_family));
			appConfig.mDisplayNames.put("family_fun", context.getString(R.string.display_name_family_fun));
			appConfig.mDisplayNames.put("months", context.getString(R.string.display_name_months));
			appConfig.mDisplayNames.put("dogs_everyday", context.getString(R.string.display_name_dogs_everyday));
			appConfig.mDisplayNames.put("dogs_descriptions", context.getString(R.string.display_name_dogs_descriptions));
			appConfig.mDisplayNames.put("dogs_humour", context.getString(R.string.display_name_dogs_humour));
			appConfig.mDisplayNames.put("dogs_family", context.getString(R.string.display_name_dogs_family));
			appConfig.mDisplayNames.put("dogs_friends", context.getString(R.string.display_name_dogs_friends));
			appConfig.mDisplayNames.put("dogs_rescue", context.getString(R.string.display_name_dogs_rescue));
			appConfig.mDisplayNames.put("dogs_christmas", context.getString(R.string.display_name_dogs_christmas));
			appConfig.mDisplayNames.put("dogs_christmas_doodles", context.getString(R.string.display_name_dogs_christmas_doodles));
			appConfig.mDisplayNames.put("dogs_puppies", context.getString(R.string.display_name_dogs_puppies));
			appConfig.mDisplayNames.put("dogs_firsts", context.getString(R.string.display_name_dogs_firsts));
			appConfig.mDisplayNames.put("pp_dates", context.getString(R.string.display_name_pp_dates));
			appConfig.mDisplayNames.put("dogs_photobooth", context.getString(R.string.display_name_dogs_photobooth));
			appConfig.mDisplayNames.put("dogs_doodle_fun", context.getString(R.string.display_name_dogs_doodle_fun));
			appConfig.mDisplayNames.put("Woof Woof", context.getString(R.string.display_name_woof));
			appConfig.mDisplayNames.put("Meow Meow", context.getString(R.string.display_name_meow));
			appConfig.mDisplayNames.put("cats_everyday", context.getString(R.string.display_name_cats_everyday));
			appConfig.mDisplayNames.put("cats_descriptions", context.getString(R.string.display_name_cats_descriptions));
			appConfig.mDisplayNames.put("cats_humour", context.getString(R.string.display_name_cats_humour));
			appConfig.mDisplayNames.put("cats_family", context.getString(R.string.display_name_cats_family));
			appConfig.mDisplayNames.put("cats_friends", context.getString(R.string.display_name_cats_friends));
			appConfig.mDisplayNames.put("cats_christmas", context.getString(R.string.display_name_cats_christmas));
			appConfig.mDisplayNames.put("cats_christmas_doodles", context.getString(R.string.display_name_cats_christmas_doodles));
			appConfig.mDisplayNames.put("cats_new_kitten", context.getString(R.string.display_name_cats_new_kitten));
			appConfig.mDisplayNames.put("cats_firsts", context.getString(R.string.display_name_cats_firsts));
			appConfig.mDisplayNames.put("cats_photobooth", context.getString(R.string.display_name_cats_photobooth));
			appConfig.mDisplayNames.put("cats_doodle_fun", context.getString(R.string.display_name_cats_doodle_fun));
		}

		// The lookup is an exact key match and returns null for a key not listed above.
		return appConfig.mDisplayNames.get(key);
	}

	@NonNull
	private Map<String, String> createNotificationMap(@NonNull final Context context) {
		//noinspection ConstantConditions
		if (context == null) {
			throw new NullPointerException("context");
		}

		// Builds a new map on every call. Its keys are the message names used in the notification
		// plists, and toList and the container parse methods use them to turn plist keys into
		// text.
		final Map<String, String> notifs = new HashMap<>();

		// todays_challenge is a format string that takes two arguments, the challenge text and the
		// hashtag line. String.format uses the default locale.
		final String todaysChallenge = context.getString(R.string.todays_challenge);

		notifs.put("notif_parent_challenge_1", String.format(todaysChallenge, context.getString(R.string.selfie_with_little_one), "#KidFramesChallenge #KidFrames @KidFrames"));
		notifs.put("notif_parent_challenge_2", String.format(todaysChallenge, context.getString(R.string.childs_age_today), "#KidFramesChallenge #KidFrames @KidFrames"));
		notifs.put("notif_parent_challenge_3", String.format(todaysChallenge, context.getString(R.string.a_first_milestone), "#KidFramesChallenge #KidFrames @KidFrames"));
		notifs.put("notif_parent_challenge_4", String.format(todaysChallenge, context.getString(R.string.a_funny_photo), "#KidFramesChallenge #KidFrames @KidFrames"));
		notifs.put("notif_parent_challenge_5", String.format(todaysChallenge, context.getString(R.string.baby_bump_flashback), "#KidFramesChallenge #KidFrames @KidFrames"));
		notifs.put("notif_parent_challenge_6", String.format(todaysChallenge, context.getString(R.string.zzz_sleep_time), "#KidFramesChallenge #KidFrames @KidFrames"));
		notifs.put("notif_parent_challenge_7", String.format(todaysChallenge, context.getString(R.string.a_family_photo), "#KidFramesChallenge #KidFrames @KidFrames"));

		notifs.put("notif_prego_challenge_1", String.format(todaysChallenge, context.getString(R.string.baby_bump_selfie), "#KidFramesChallenge #KidFrames @KidFrames"));
		notifs.put("notif_prego_challenge_2", String.format(todaysChallenge, context.getString(R.string.bubs_age_today), "#KidFramesChallenge #KidFrames @KidFrames"));
		notifs.put("notif_prego_challenge_3", String.format(todaysChallenge, context.getString(R.string.a_pregnancy_milestone), "#KidFramesChallenge #KidFrames @KidFrames"));
		notifs.put("notif_prego_challenge_4", String.format(todaysChallenge, context.getString(R.string.a_funny_photo), "#KidFramesChallenge #KidFrames @KidFrames"));
		notifs.put("notif_prego_challenge_5", String.format(todaysChallenge, context.getString(R.string.prepregnancy_flashback), "#KidFramesChallenge #KidFrames @KidFrames"));
		notifs.put("notif_prego_challenge_6", String.format(todaysChallenge, context.getString(R.string.daddys_baby_bump), "#KidFramesChallenge #KidFrames @KidFrames"));
		notifs.put("notif_prego_challenge_7", String.format(todaysChallenge, context.getString(R.string.a_family_photo), "#KidFramesChallenge #KidFrames @KidFrames"));

		// The remaining entries are plain string lookups with no formatting. The numeric suffixes
		// are only part of each key, and nothing in this class parses them.
		notifs.put("notif_eng_recurring_1", context.getString(R.string.notif_eng_recurring_1));
		notifs.put("notif_eng_recurring_2", context.getString(R.string.notif_eng_recurring_2));
		notifs.put("notif_eng_recurring_3", context.getString(R.string.notif_eng_recurring_3));
		notifs.put("notif_eng_recurring_4", context.getString(R.string.notif_eng_recurring_4));
		notifs.put("notif_eng_recurring_5", context.getString(R.string.notif_eng_recurring_5));
		notifs.put("notif_eng_recurring_6", context.getString(R.string.notif_eng_recurring_6));
		notifs.put("notif_eng_recurring_7", context.getString(R.string.notif_eng_recurring_7));
		notifs.put("notif_eng_recurring_8", context.getString(R.string.notif_eng_recurring_8));
		notifs.put("notif_eng_recurring_9", context.getString(R.string.notif_eng_recurring_9));

		notifs.put("notif_eng_30", context.getString(R.string.notif_eng_30));
		notifs.put("notif_eng_1440", context.getString(R.string.notif_eng_1440));
		notifs.put("notif_eng_10080", context.getString(R.string.notif_eng_10080));
		notifs.put("notif_eng_20160", context.getString(R.string.notif_eng_20160));
		notifs.put("notif_eng_40320", context.getString(R.string.notif_eng_40320));
		notifs.put("notif_eng_80640", context.getString(R.string.notif_eng_80640));
		notifs.put("notif_eng_161280", context.getString(R.string.notif_eng_161280));
		notifs.put("notif_eng_201600", context.getString(R.string.notif_eng_201600));
		notifs.put("notif_eng_725760", context.getString(R.string.notif_eng_725760));
		notifs.put("notif_eng_4thjuly", context.getString(R.string.notif_eng_4thjuly));
		notifs.put("notif_eng_canadaday", context.getString(R.string.notif_eng_canadaday));
		notifs.put("notif_eng_parentsday", context.getString(R.string.notif_eng_parentsday));
		notifs.put("notif_eng_fathersday1", context.getString(R.string.notif_eng_fathersday1));
		notifs.put("notif_eng_fathersday2", context.getString(R.string.notif_eng_fathersday2));
		notifs.put("notif_eng_childrensday", context.getString(R.string.notif_eng_childrensday));
		notifs.put("notif_eng_childrensweek", context.getString(R.string.notif_eng_childrensweek));
		notifs.put("notif_eng_thanksgiving", context.getString(R.string.notif_eng_thanksgiving));
		notifs.put("notif_eng_hanukkah", context.getString(R.string.notif_eng_hanukkah));
		notifs.put("notif_eng_christmas", context.getString(R.string.notif_eng_christmas));
		notifs.put("notif_eng_newyears", context.getString(R.string.notif_eng_newyears));
		notifs.put("notif_eng_superbowl", context.getString(R.string.notif_eng_superbowl));
		notifs.put("notif_eng_valentines", context.getString(R.string.notif_eng_valentines));
		notifs.put("notif_eng_stpatricks", context.getString(R.string.notif_eng_stpatricks));
		notifs.put("notif_eng_easter", context.getString(R.string.notif_eng_easter));
		notifs.put("notif_eng_stateoforigin", context.getString(R.string.notif_eng_stateoforigin));
		notifs.put("notif_eng_mothersday1", context.getString(R.string.notif_eng_mothersday1));
		notifs.put("notif_eng_mothersday2", context.getString(R.string.notif_eng_mothersday2));
		notifs.put("notif_eng_waitangi_day", context.getString(R.string.notif_eng_waitangi_day));
		notifs.put("notif_eng_australia_day", context.getString(R.string.notif_eng_australia_day));

		notifs.put("notif_eng_reengagement_86400", context.getString(R.string.notif_eng_reengagement_86400));
		notifs.put("notif_eng_reengagement_259200", context.getString(R.string.notif_eng_reengagement_259200));
		notifs.put("notif_eng_reengagement_345600", context.getString(R.string.notif_eng_reengagement_345600));

		notifs.put("notif_eng_pp_waitangi_day", context.getString(R.string.notif_eng_pp_waitangi_day));
		notifs.put("notif_eng_pp_superbowl", context.getString(R.string.notif_eng_pp_superbowl));
		notifs.put("notif_eng_pp_reengagement_86400", context.getString(R.string.notif_eng_pp_reengagement_86400));
		notifs.put("notif_eng_pp_reengagement_259200", context.getString(R.string.notif_eng_pp_reengagement_259200));
		notifs.put("notif_eng_pp_reengagement_345600", context.getString(R.string.notif_eng_pp_reengagement_345600));
		notifs.put("notif_eng_pp_newyear", context.getString(R.string.notif_eng_pp_newyear));
		notifs.put("notif_eng_pp_mothersday2", context.getString(R.string.notif_eng_pp_mothersday2));
		notifs.put("notif_eng_pp_mothersday1", context.getString(R.string.notif_eng_pp_mothersday1));
		notifs.put("notif_eng_pp_stateoforigin", context.getString(R.string.notif_eng_pp_stateoforigin));
		notifs.put("notif_eng_pp_hugcat", context.getString(R.string.notif_eng_pp_hugcat));
		notifs.put("notif_eng_pp_australia_day", context.getString(R.string.notif_eng_pp_australia_day));
		notifs.put("notif_eng_pp_valentines", context.getString(R.string.notif_eng_pp_valentines));
		notifs.put("notif_eng_pp_stpatricks", context.getString(R.string.notif_eng_pp_stpatricks));
		notifs.put("notif_eng_pp_easter", context.getString(R.string.notif_eng_pp_easter));
		notifs.put("notif_eng_pp_petday", context.getString(R.string.notif_eng_pp_petday));
		notifs.put("notif_eng_pp_fathersday1", context.getString(R.string.notif_eng_pp_fathersday1));
		notifs.put("notif_eng_pp_fathersday2", context.getString(R.string.notif_eng_pp_fathersday2));
		notifs.put("notif_eng_pp_4thjuly", context.getString(R.string.notif_eng_pp_4thjuly));
		notifs.put("notif_eng_pp_canadaday", context.getString(R.string.notif_eng_pp_canadaday));
		notifs.put("notif_eng_pp_parentsday", context.getString(R.string.notif_eng_pp_parentsday));
		notifs.put("notif_eng_pp_muttday", context.getString(R.string.notif_eng_pp_muttday));
		notifs.put("notif_eng_pp_childrensday", context.getString(R.string.notif_eng_pp_childrensday));
		notifs.put("notif_eng_pp_thanksgiving", context.getString(R.string.notif_eng_pp_thanksgiving));
		notifs.put("notif_eng_pp_hanukkah", context.getString(R.string.notif_eng_pp_hanukkah));
		notifs.put("notif_eng_pp_christmas", context.getString(R.string.notif_eng_pp_christmas));
		notifs.put("notif_eng_pp_childrensweek", context.getString(R.string.notif_eng_pp_childrensweek));

		notifs.put("notif_eng_recurring_pp_1", context.getString(R.string.notif_eng_recurring_pp_1));
		notifs.put("notif_eng_recurring_pp_2", context.getString(R.string.notif_eng_recurring_pp_2));
		notifs.put("notif_eng_recurring_pp_3", context.getString(R.string.notif_eng_recurring_pp_3));

		notifs.put("notif_eng_pp_30", context.getString(R.string.notif_eng_pp_30));
		notifs.put("notif_eng_pp_10080", context.getString(R.string.notif_eng_pp_10080));
		notifs.put("notif_eng_pp_40320", context.getString(R.string.notif_eng_pp_40320));
		notifs.put("notif_eng_pp_80640", context.getString(R.string.notif_eng_pp_80640));
		notifs.put("notif_eng_pp_120960", context.getString(R.string.notif_eng_pp_120960));

		notifs.put("notif_eng_targeted_baby_week_1", context.getString(R.string.notif_eng_targeted_baby_week_1));
		notifs.put("notif_eng_targeted_baby_week_2", context.getString(R.string.notif_eng_targeted_baby_week_2));
		notifs.put("notif_eng_targeted_baby_week_3", context.getString(R.string.notif_eng_targeted_baby_week_3));
		notifs.put("notif_eng_targeted_baby_week_5", context.getString(R.string.notif_eng_targeted_baby_week_5));
		notifs.put("notif_eng_targeted_baby_week_6", context.getString(R.string.notif_eng_targeted_baby_week_6));
		notifs.put("notif_eng_targeted_baby_week_7", context.getString(R.string.notif_eng_targeted_baby_week_7));
		notifs.put("notif_eng_targeted_baby_week_9", context.getString(R.string.notif_eng_targeted_baby_week_9));
		notifs.put("notif_eng_targeted_baby_week_10", context.getString(R.string.notif_eng_targeted_baby_week_10));
		notifs.put("notif_eng_targeted_baby_week_11", context.getString(R.string.notif_eng_targeted_baby_week_11));
		notifs.put("notif_eng_targeted_baby_week_13", context.getString(R.string.notif_eng_targeted_baby_week_13));
		notifs.put("notif_eng_targeted_baby_week_14", context.getString(R.string.notif_eng_targeted_baby_week_14));
		notifs.put("notif_eng_targeted_baby_week_15", context.getString(R.string.notif_eng_targeted_baby_week_15));
		notifs.put("notif_eng_targeted_baby_week_17", context.getString(R.string.notif_eng_targeted_baby_week_17));
		notifs.put("notif_eng_targeted_baby_week_18", context.getString(R.string.notif_eng_targeted_baby_week_18));
		notifs.put("notif_eng_targeted_baby_week_19", context.getString(R.string.notif_eng_targeted_baby_week_19));
		notifs.put("notif_eng_targeted_baby_week_21", context.getString(R.string.notif_eng_targeted_baby_week_21));
		notifs.put("notif_eng_targeted_baby_week_22", context.getString(R.string.notif_eng_targeted_baby_week_22));
		notifs.put("notif_eng_targeted_baby_week_23", context.getString(R.string.notif_eng_targeted_baby_week_23));
		notifs.put("notif_eng_targeted_baby_week_25", context.getString(R.string.notif_eng_targeted_baby_week_25));
		notifs.put("notif_eng_targeted_baby_week_26", context.getString(R.string.notif_eng_targeted_baby_week_26));
		notifs.put("notif_eng_targeted_baby_week_27", context.getString(R.string.notif_eng_targeted_baby_week_27));
		notifs.put("notif_eng_targeted_baby_week_29", context.getString(R.string.notif_eng_targeted_baby_week_29));
		notifs.put("notif_eng_targeted_baby_week_30", context.getString(R.string.notif_eng_targeted_baby_week_30));
		notifs.put("notif_eng_targeted_baby_week_31", context.getString(R.string.notif_eng_targeted_baby_week_31));
		notifs.put("notif_eng_targeted_baby_week_33", context.getString(R.string.notif_eng_targeted_baby_week_33));
		notifs.put("notif_eng_targeted_baby_week_34", context.getString(R.string.notif_eng_targeted_baby_week_34));
		notifs.put("notif_eng_targeted_baby_week_35", context.getString(R.string.notif_eng_targeted_baby_week_35));
		notifs.put("notif_eng_targeted_baby_week_37", context.getString(R.string.notif_eng_targeted_baby_week_37));
		notifs.put("notif_eng_targeted_baby_week_38", context.getString(R.string.notif_eng_targeted_baby_week_38));
		notifs.put("notif_eng_targeted_baby_week_39", context.getString(R.string.notif_eng_targeted_baby_week_39));
		notifs.put("notif_eng_targeted_baby_week_41", context.getString(R.string.notif_eng_targeted_baby_week_41));
		notifs.put("notif_eng_targeted_baby_week_42", context.getString(R.string.notif_eng_targeted_baby_week_42));
		notifs.put("notif_eng_targeted_baby_week_43", context.getString(R.string.notif_eng_targeted_baby_week_43));
		notifs.put("notif_eng_targeted_baby_week_45", context.getString(R.string.notif_eng_targeted_baby_week_45));
		notifs.put("notif_eng_targeted_baby_week_46", context.getString(R.string.notif_eng_targeted_baby_week_46));
		notifs.put("notif_eng_targeted_baby_week_47", context.getString(R.string.notif_eng_targeted_baby_week_47));

		notifs.put("notif_eng_targeted_baby_month_1", context.getString(R.string.notif_eng_targeted_baby_month_1));
		notifs.put("notif_eng_targeted_baby_month_2", context.getString(R.string.notif_eng_targeted_baby_month_2));
		notifs.put("notif_eng_targeted_baby_month_3", context.getString(R.string.notif_eng_targeted_baby_month_3));
		notifs.put("notif_eng_targeted_baby_month_4", context.getString(R.string.notif_eng_targeted_baby_month_4));
		notifs.put("notif_eng_targeted_baby_month_5", context.getString(R.string.notif_eng_targeted_baby_month_5));
		notifs.put("notif_eng_targeted_baby_month_6", context.getString(R.string.notif_eng_targeted_baby_month_6));
		notifs.put("notif_eng_targeted_baby_month_7", context.getString(R.string.notif_eng_targeted_baby_month_7));
		notifs.put("notif_eng_targeted_baby_month_8", context.getString(R.string.notif_eng_targeted_baby_month_8));
		notifs.put("notif_eng_targeted_baby_month_9", context.getString(R.string.notif_eng_targeted_baby_month_9));
		notifs.put("notif_eng_targeted_baby_month_10", context.getString(R.string.notif_eng_targeted_baby_month_10));
		notifs.put("notif_eng_targeted_baby_month_11", context.getString(R.string.notif_eng_targeted_baby_month_11));
		notifs.put("notif_eng_targeted_baby_month_12", context.getString(R.string.notif_eng_targeted_baby_month_12));
		notifs.put("notif_eng_targeted_baby_month_13", context.getString(R.string.notif_eng_targeted_baby_month_13));
		notifs.put("notif_eng_targeted_baby_month_14", context.getString(R.string.notif_eng_targeted_baby_month_14));
		notifs.put("notif_eng_targeted_baby_month_15", context.getString(R.string.notif_eng_targeted_baby_month_15));
		notifs.put("notif_eng_targeted_baby_month_16", context.getString(R.string.notif_eng_targeted_baby_month_16));
		notifs.put("notif_eng_targeted_baby_month_17", context.getString(R.string.notif_eng_targeted_baby_month_17));
		notifs.put("notif_eng_targeted_baby_month_18", context.getString(R.string.notif_eng_targeted_baby_month_18));
		notifs.put("notif_eng_targeted_baby_month_19", context.getString(R.string.notif_eng_targeted_baby_month_19));
		notifs.put("notif_eng_targeted_baby_month_20", context.getString(R.string.notif_eng_targeted_baby_month_20));
		notifs.put("notif_eng_targeted_baby_month_21", context.getString(R.string.notif_eng_targeted_baby_month_21));
		notifs.put("notif_eng_targeted_baby_month_22", context.getString(R.string.notif_eng_targeted_baby_month_22));
		notifs.put("notif_eng_targeted_baby_month_23", context.getString(R.string.notif_eng_targeted_baby_month_23));
		notifs.put("notif_eng_targeted_baby_month_24", context.getString(R.string.notif_eng_targeted_baby_month_24));

		notifs.put("notif_eng_targeted_preg_week_4", context.getString(R.string.notif_eng_targeted_preg_week_4));
		notifs.put("notif_eng_targeted_preg_week_5", context.getString(R.string.notif_eng_targeted_preg_week_5));
		notifs.put("notif_eng_targeted_preg_week_6", context.getString(R.string.notif_eng_targeted_preg_week_6));
		notifs.put("notif_eng_targeted_preg_week_7", context.getString(R.string.notif_eng_targeted_preg_week_7));
		notifs.put("notif_eng_targeted_preg_week_8", context.getString(R.string.notif_eng_targeted_preg_week_8));
		notifs.put("notif_eng_targeted_preg_week_9", context.getString(R.string.notif_eng_targeted_preg_week_9));
		notifs.put("notif_eng_targeted_preg_week_10", context.getString(R.string.notif_eng_targeted_preg_week_10));
		notifs.put("notif_eng_targeted_preg_week_11", context.getString(R.string.notif_eng_targeted_preg_week_11));
		notifs.put("notif_eng_targeted_preg_week_12", context.getString(R.string.notif_eng_targeted_preg_week_12));
		notifs.put("notif_eng_targeted_preg_week_13", context.getString(R.string.notif_eng_targeted_preg_week_13));
		notifs.put("notif_eng_targeted_preg_week_14", context.getString(R.string.notif_eng_targeted_preg_week_14));
		notifs.put("notif_eng_targeted_preg_week_15", context.getString(R.string.notif_eng_targeted_preg_week_15));
		notifs.put("notif_eng_targeted_preg_week_16", context.getString(R.string.notif_eng_targeted_preg_week_16));
		notifs.put("notif_eng_targeted_preg_week_17", context.getString(R.string.notif_eng_targeted_preg_week_17));
		notifs.put("notif_eng_targeted_preg_week_18", context.getString(R.string.notif_eng_targeted_preg_week_18));
		notifs.put("notif_eng_targeted_preg_week_19", context.getString(R.string.notif_eng_targeted_preg_week_19));
		notifs.put("notif_eng_targeted_preg_week_20", context.getString(R.string.notif_eng_targeted_preg_week_20));
		notifs.put("notif_eng_targeted_preg_week_21", context.getString(R.string.notif_eng_targeted_preg_week_21));
		notifs.put("notif_eng_targeted_preg_week_22", context.getString(R.string.notif_eng_targeted_preg_week_22));
		notifs.put("notif_eng_targeted_preg_week_23", context.getString(R.string.notif_eng_targeted_preg_week_23));
		notifs.put("notif_eng_targeted_preg_week_24", context.getString(R.string.notif_eng_targeted_preg_week_24));
		notifs.put("notif_eng_targeted_preg_week_25", context.getString(R.string.notif_eng_targeted_preg_week_25));
		notifs.put("notif_eng_targeted_preg_week_26", context.getString(R.string.notif_eng_targeted_preg_week_26));
		notifs.put("notif_eng_targeted_preg_week_27", context.getString(R.string.notif_eng_targeted_preg_week_27));
		notifs.put("notif_eng_targeted_preg_week_28", context.getString(R.string.notif_eng_targeted_preg_week_28));
		notifs.put("notif_eng_targeted_preg_week_29", context.getString(R.string.notif_eng_targeted_preg_week_29));
		notifs.put("notif_eng_targeted_preg_week_30", context.getString(R.string.notif_eng_targeted_preg_week_30));
		notifs.put("notif_eng_targeted_preg_week_31", context.getString(R.string.notif_eng_targeted_preg_week_31));
		notifs.put("notif_eng_targeted_preg_week_32", context.getString(R.string.notif_eng_targeted_preg_week_32));
		notifs.put("notif_eng_targeted_preg_week_33", context.getString(R.string.notif_eng_targeted_preg_week_33));
		notifs.put("notif_eng_targeted_preg_week_34", context.getString(R.string.notif_eng_targeted_preg_week_34));
		notifs.put("notif_eng_targeted_preg_week_35", context.getString(R.string.notif_eng_targeted_preg_week_35));
		notifs.put("notif_eng_targeted_preg_week_36", context.getString(R.string.notif_eng_targeted_preg_week_36));
		notifs.put("notif_eng_targeted_preg_week_37", context.getString(R.string.notif_eng_targeted_preg_week_37));
		notifs.put("notif_eng_targeted_preg_week_38", context.getString(R.string.notif_eng_targeted_preg_week_38));
		notifs.put("notif_eng_targeted_preg_week_39", context.getString(R.string.notif_eng_targeted_preg_week_39));
		notifs.put("notif_eng_targeted_preg_week_40", context.getString(R.string.notif_eng_targeted_preg_week_40));

		notifs.put("notif_non_eng_targeted_preg_week_4", context.getString(R.string.notif_non_eng_targeted_preg_week_4));
		notifs.put("notif_non_eng_targeted_preg_week_5", context.getString(R.string.notif_non_eng_targeted_preg_week_5));
		notifs.put("notif_non_eng_targeted_preg_week_6", context.getString(R.string.notif_non_eng_targeted_preg_week_6));
		notifs.put("notif_non_eng_targeted_preg_week_7", context.getString(R.string.notif_non_eng_targeted_preg_week_7));
		notifs.put("notif_non_eng_targeted_preg_week_8", context.getString(R.string.notif_non_eng_targeted_preg_week_8));
		notifs.put("notif_non_eng_targeted_preg_week_9", context.getString(R.string.notif_non_eng_targeted_preg_week_9));
		notifs.put("notif_non_eng_targeted_preg_week_10", context.getString(R.string.notif_non_eng_targeted_preg_week_10));
		notifs.put("notif_non_eng_targeted_preg_week_11", context.getString(R.string.notif_non_eng_targeted_preg_week_11));
		notifs.put("notif_non_eng_targeted_preg_week_12", context.getString(R.string.notif_non_eng_targeted_preg_week_12));
		notifs.put("notif_non_eng_targeted_preg_week_13", context.getString(R.string.notif_non_eng_targeted_preg_week_13));
		notifs.put("notif_non_eng_targeted_preg_week_14", context.getString(R.string.notif_non_eng_targeted_preg_week_14));
		notifs.put("notif_non_eng_targeted_preg_week_15", context.getString(R.string.notif_non_eng_targeted_preg_week_15));
		notifs.put("notif_non_eng_targeted_preg_week_16", context.getString(R.string.notif_non_eng_targeted_preg_week_16));
		notifs.put("notif_non_eng_targeted_preg_week_17", context.getString(R.string.notif_non_eng_targeted_preg_week_17));
		notifs.put("notif_non_eng_targeted_preg_week_18", context.getString(R.string.notif_non_eng_targeted_preg_week_18));
		notifs.put("notif_non_eng_targeted_preg_week_19", context.getString(R.string.notif_non_eng_targeted_preg_week_19));
		notifs.put("notif_non_eng_targeted_preg_week_20", context.getString(R.string.notif_non_eng_targeted_preg_week_20));
		notifs.put("notif_non_eng_targeted_preg_week_21", context.getString(R.string.notif_non_eng_targeted_preg_week_21));
		notifs.put("notif_non_eng_targeted_preg_week_22", context.getString(R.string.notif_non_eng_targeted_preg_week_22));
		notifs.put("notif_non_eng_targeted_preg_week_23", context.getString(R.string.notif_non_eng_targeted_preg_week_23));
		notifs.put("notif_non_eng_targeted_preg_week_24", context.getString(R.string.notif_non_eng_targeted_preg_week_24));
		notifs.put("notif_non_eng_targeted_preg_week_25", context.getString(R.string.notif_non_eng_targeted_preg_week_25));
		notifs.put("notif_non_eng_targeted_preg_week_26", context.getString(R.string.notif_non_eng_targeted_preg_week_26));
		notifs.put("notif_non_eng_targeted_preg_week_27", context.getString(R.string.notif_non_eng_targeted_preg_week_27));
		notifs.put("notif_non_eng_targeted_preg_week_28", context.getString(R.string.notif_non_eng_targeted_preg_week_28));
		notifs.put("notif_non_eng_targeted_preg_week_29", context.getString(R.string.notif_non_eng_targeted_preg_week_29));
		notifs.put("notif_non_eng_targeted_preg_week_30", context.getString(R.string.notif_non_eng_targeted_preg_week_30));
		notifs.put("notif_non_eng_targeted_preg_week_31", context.getString(R.string.notif_non_eng_targeted_preg_week_31));
		notifs.put("notif_non_eng_targeted_preg_week_32", context.getString(R.string.notif_non_eng_targeted_preg_week_32));
		notifs.put("notif_non_eng_targeted_preg_week_33", context.getString(R.string.notif_non_eng_targeted_preg_week_33));
		notifs.put("notif_non_eng_targeted_preg_week_34", context.getString(R.string.notif_non_eng_targeted_preg_week_34));
		notifs.put("notif_non_eng_targeted_preg_week_35", context.getString(R.string.notif_non_eng_targeted_preg_week_35));
		notifs.put("notif_non_eng_targeted_preg_week_36", context.getString(R.string.notif_non_eng_targeted_preg_week_36));
		notifs.put("notif_non_eng_targeted_preg_week_37", context.getString(R.string.notif_non_eng_targeted_preg_week_37));
		notifs.put("notif_non_eng_targeted_preg_week_38", context.getString(R.string.notif_non_eng_targeted_preg_week_38));
		notifs.put("notif_non_eng_targeted_preg_week_39", context.getString(R.string.notif_non_eng_targeted_preg_week_39));
		notifs.put("notif_non_eng_targeted_preg_week_40", context.getString(R.string.notif_non_eng_targeted_preg_week_40));

		notifs.put("notif_non_eng_targeted_baby_week_1", context.getString(R.string.notif_non_eng_targeted_baby_week_1));
		notifs.put("notif_non_eng_targeted_baby_week_2", context.getString(R.string.notif_non_eng_targeted_baby_week_2));
		notifs.put("notif_non_eng_targeted_baby_week_6", context.getString(R.string.notif_non_eng_targeted_baby_week_6));
		notifs.put("notif_non_eng_targeted_baby_week_10", context.getString(R.string.notif_non_eng_targeted_baby_week_10));
		notifs.put("notif_non_eng_targeted_baby_week_14", context.getString(R.string.notif_non_eng_targeted_baby_week_14));
		notifs.put("notif_non_eng_targeted_baby_week_18", context.getString(R.string.notif_non_eng_targeted_baby_week_18));
		notifs.put("notif_non_eng_targeted_baby_week_22", context.getString(R.string.notif_non_eng_targeted_baby_week_22));
		notifs.put("notif_non_eng_targeted_baby_week_26", context.getString(R.string.notif_non_eng_targeted_baby_week_26));
		notifs.put("notif_non_eng_targeted_baby_week_30", context.getString(R.string.notif_non_eng_targeted_baby_week_30));
		notifs.put("notif_non_eng_targeted_baby_week_34", context.getString(R.string.notif_non_eng_targeted_baby_week_34));
		notifs.put("notif_non_eng_targeted_baby_week_38", context.getString(R.string.notif_non_eng_targeted_baby_week_38));
		notifs.put("notif_non_eng_targeted_baby_week_42", context.getString(R.string.notif_non_eng_targeted_baby_week_42));
		notifs.put("notif_non_eng_targeted_baby_week_46", context.getString(R.string.notif_non_eng_targeted_baby_week_46));

		notifs.put("notif_non_eng_targeted_baby_month_1", context.getString(R.string.notif_non_eng_targeted_baby_month_1));
		notifs.put("notif_non_eng_targeted_baby_month_2", context.getString(R.string.notif_non_eng_targeted_baby_month_2));
		notifs.put("notif_non_eng_targeted_baby_month_3", context.getString(R.string.notif_non_eng_targeted_baby_month_3));
		notifs.put("notif_non_eng_targeted_baby_month_4", context.getString(R.string.notif_non_eng_targeted_baby_month_4));
		notifs.put("notif_non_eng_targeted_baby_month_5", context.getString(R.string.notif_non_eng_targeted_baby_month_5));
		notifs.put("notif_non_eng_targeted_baby_month_6", context.getString(R.string.notif_non_eng_targeted_baby_month_6));
		notifs.put("notif_non_eng_targeted_baby_month_7", context.getString(R.string.notif_non_eng_targeted_baby_month_7));
		notifs.put("notif_non_eng_targeted_baby_month_8", context.getString(R.string.notif_non_eng_targeted_baby_month_8));
		notifs.put("notif_non_eng_targeted_baby_month_9", context.getString(R.string.notif_non_eng_targeted_baby_month_9));
		notifs.put("notif_non_eng_targeted_baby_month_10", context.getString(R.string.notif_non_eng_targeted_baby_month_10));
		notifs.put("notif_non_eng_targeted_baby_month_11", context.getString(R.string.notif_non_eng_targeted_baby_month_11));
		notifs.put("notif_non_eng_targeted_baby_month_12", context.getString(R.string.notif_non_eng_targeted_baby_month_12));
		notifs.put("notif_non_eng_targeted_baby_month_13", context.getString(R.string.notif_non_eng_targeted_baby_month_13));
		notifs.put("notif_non_eng_targeted_baby_month_14", context.getString(R.string.notif_non_eng_targeted_baby_month_14));
		notifs.put("notif_non_eng_targeted_baby_month_15", context.getString(R.string.notif_non_eng_targeted_baby_month_15));
		notifs.put("notif_non_eng_targeted_baby_month_16", context.getString(R.string.notif_non_eng_targeted_baby_month_16));
		notifs.put("notif_non_eng_targeted_baby_month_17", context.getString(R.string.notif_non_eng_targeted_baby_month_17));
		notifs.put("notif_non_eng_targeted_baby_month_18", context.getString(R.string.notif_non_eng_targeted_baby_month_18));
		notifs.put("notif_non_eng_targeted_baby_month_19", context.getString(R.string.notif_non_eng_targeted_baby_month_19));
		notifs.put("notif_non_eng_targeted_baby_month_20", context.getString(R.string.notif_non_eng_targeted_baby_month_20));
		notifs.put("notif_non_eng_targeted_baby_month_21", context.getString(R.string.notif_non_eng_targeted_baby_month_21));
		notifs.put("notif_non_eng_targeted_baby_month_22", context.getString(R.string.notif_non_eng_targeted_baby_month_22));
		notifs.put("notif_non_eng_targeted_baby_month_23", context.getString(R.string.notif_non_eng_targeted_baby_month_23));
		notifs.put("notif_non_eng_targeted_baby_month_24", context.getString(R.string.notif_non_eng_targeted_baby_month_24));

		notifs.put("notif_non_eng_reengagement_345600", context.getString(R.string.notif_non_eng_reengagement_345600));
		notifs.put("notif_non_eng_reengagement_259200", context.getString(R.string.notif_non_eng_reengagement_259200));
		notifs.put("notif_non_eng_reengagement_86400", context.getString(R.string.notif_non_eng_reengagement_86400));
		notifs.put("notif_non_eng_120960", context.getString(R.string.notif_non_eng_120960));
		notifs.put("notif_non_eng_40320", context.getString(R.string.notif_non_eng_40320));
		notifs.put("notif_non_eng_30", context.getString(R.string.notif_non_eng_30));

		notifs.put("notif_non_eng_recurring_1", context.getString(R.string.notif_non_eng_recurring_1));
		notifs.put("notif_non_eng_recurring_2", context.getString(R.string.notif_non_eng_recurring_2));
		notifs.put("notif_non_eng_recurring_3", context.getString(R.string.notif_non_eng_recurring_3));
		notifs.put("notif_non_eng_recurring_4", context.getString(R.string.notif_non_eng_recurring_4));
		notifs.put("notif_non_eng_recurring_5", context.getString(R.string.notif_non_eng_recurring_5));
		notifs.put("notif_non_eng_recurring_6", context.getString(R.string.notif_non_eng_recurring_6));
		notifs.put("notif_non_eng_recurring_7", context.getString(R.string.notif_non_eng_recurring_7));
		notifs.put("notif_non_eng_recurring_8", context.getString(R.string.notif_non_eng_recurring_8));
		notifs.put("notif_non_eng_recurring_9", context.getString(R.string.notif_non_eng_recurring_9));

		notifs.put("notif_non_eng_festive_1", context.getString(R.string.notif_non_eng_festive_1));
		notifs.put("notif_non_eng_festive_2", context.getString(R.string.notif_non_eng_festive_2));

		notifs.put("notif_non_eng_halloween", context.getString(R.string.notif_non_eng_halloween));
		notifs.put("notif_non_eng_christmas", context.getString(R.string.notif_non_eng_christmas));
		notifs.put("notif_non_eng_newyearseve", context.getString(R.string.notif_non_eng_newyearseve));
		notifs.put("notif_non_eng_newyearsday", context.getString(R.string.notif_non_eng_newyearsday));
		notifs.put("notif_non_eng_valentines", context.getString(R.string.notif_non_eng_valentines));
		notifs.put("notif_non_eng_stpatricks", context.getString(R.string.notif_non_eng_stpatricks));
		notifs.put("notif_non_eng_easter", context.getString(R.string.notif_non_eng_easter));

		return notifs;
	}

	@NonNull
	public static Map<String, String> getNotifications(@NonNull final Context context) {
		//noinspection ConstantConditions
		if (context == null) {
			throw new NullPointerException("context");
		}

		// Each call builds the map again from resources, so the strings match the context's
		// current configuration.
		return getInstance().createNotificationMap(context);
	}

	/**
	 * Each call adds one to the stored launch count. On the run that finds zero, it also stores
	 * the first-launch time and sets mFirstLaunch, the same check loadAppData makes.
	 */
	static void recordAppLaunch(@NonNull final Context context) {
		//noinspection ConstantConditions
		if (context == null) {
			throw new NullPointerException("context");
		}

		final SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);

		final int launches = preferences.getInt(PREF_TOTAL_LAUNCHES, 0);
		// mFirstLaunchTimeMillis still holds the instance creation time at this point, so that is
		// the value written as the first-launch time.
		if (launches == 0) {
			getInstance().mFirstLaunch = true;
			final SharedPreferences.Editor editor = preferences.edit();
			editor.putLong(PREF_FIRST_LAUNCH_TIME, getInstance().mFirstLaunchTimeMillis);
			editor.apply();
		} else {
			getInstance().mFirstLaunchTimeMillis = preferences.getLong(PREF_FIRST_LAUNCH_TIME, System.currentTimeMillis());
		}

		// Increments the count read above. Two calls in a row therefore store 1 and then 2,
		// reading the saved value each time.
		final int newLaunches = launches + 1;

		final SharedPreferences.Editor editor = preferences.edit();
		editor.putInt(PREF_TOTAL_LAUNCHES, newLaunches);
		editor.apply();
	}

	/**
	 * Passing null removes all seven slots. A list writes slots 0 to size-1 and leaves higher
	 * slots as they were, so scheduleChallengeNotifs always passes seven dates to overwrite a full
	 * week.
	 */
	private static void recordChallengeDates(@NonNull final Context context, @Nullable final ArrayList<Date> dates) {
		//noinspection ConstantConditions
		if (context == null) {
			throw new NullPointerException("context");
		}

		final SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
		final SharedPreferences.Editor editor = preferences.edit();

		// Removal covers all seven slots whatever was last written. The messages version below
		// mirrors this with its own prefix.
		if (dates == null) {
			for (int i = 0; i < 7; i++) {
				editor.remove(PREF_CHALLENGE_DATE_PREFIX + i);
			}
		} else {
			for (int i = 0; i < dates.size(); i++) {
				final Date date = dates.get(i);
				editor.putLong(PREF_CHALLENGE_DATE_PREFIX + i, date.getTime());
			}
		}

		editor.apply();
	}

	private static void recordChallengeMessages(@NonNull final Context context, @Nullable final ArrayList<String> messages) {
		//noinspection ConstantConditions
		if (context == null) {
			throw new NullPointerException("context");
		}

		final SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
		final SharedPreferences.Editor editor = preferences.edit();

		if (messages == null) {
			for (int i = 0; i < 7; i++) {
				editor.remove(PREF_CHALLENGE_MSG_PREFIX + i);
			}
		} else {
			for (int i = 0; i < messages.size(); i++) {
				final String message = messages.get(i);
				editor.putString(PREF_CHALLENGE_MSG_PREFIX + i, message);
			}
		}

		editor.apply();
	}

	@NonNull
	private static ArrayList<Date> getChallengeDates(@NonNull final Context context) {
		//noinspection ConstantConditions
		if (context == null) {
			throw new NullPointerException("context");
		}

		final ArrayList<Date> dates = new ArrayList<>();

		// A missing slot or a zero value is skipped, so the returned list closes any gap.
		// initialise pairs it by position with getChallengeMessages and uses the pairs only when
		// the sizes match.
		for (int i = 0; i < 7; i++) {
			final long millis = PreferenceManager.getDefaultSharedPreferences(context).getLong(PREF_CHALLENGE_DATE_PREFIX + i, 0L);
			if (millis > 0L) {
				dates.add(new Date(millis));
			}
		}

		return dates;
	}

	@NonNull
	private static ArrayList<String> getChallengeMessages(@NonNull final Context context) {
		//noinspection ConstantConditions
		if (context == null) {
			throw new NullPointerException("context");
		}

		final ArrayList<String> messages = new ArrayList<>();

		for (int i = 0; i < 7; i++) {
			final String message = PreferenceManager.getDefaultSharedPreferences(context).getString(PREF_CHALLENGE_MSG_PREFIX + i, null);
			if (message != null) {
				messages.add(message);
			}
		}

		return messages;
	}

	/**
	 * Clears all seven date slots by passing null to recordChallengeDates.
	 */
	private static void removeChallengeDates(@NonNull final Context context) {
		//noinspection ConstantConditions
		if (context == null) {
			throw new NullPointerException("context");
		}

		recordChallengeDates(context, null);
	}

	private static void removeChallengeMessages(@NonNull final Context context) {
		//noinspection ConstantConditions
		if (context == null) {
			throw new NullPointerException("context");
		}

		recordChallengeMessages(context, null);
	}

	/**
	 * Called from the background Callable in loadAppData. It must stay off the main thread,
	 * because scheduleAllNotifs parses asset plists.
	 */
	@WorkerThread
	private static void scheduleNotifications(@NonNull final Context context) throws NotificationScheduleException {
		//noinspection ConstantConditions
		if (context == null) {
			throw new NullPointerException("context");
		}

		log.debug("Scheduling notifications.");
		getInstance().scheduleAllNotifs(context);
	}

	/**
	 * Runs on the caller's thread, unlike the Rx wrappers below. It builds a fresh string map and
	 * schedules the pregnancy challenge week, cancelling the parent week first.
	 */
	@WorkerThread
	static void schedulePregnantChallengeNotifications(@NonNull final Context context) throws NotificationScheduleException {
		//noinspection ConstantConditions
		if (context == null) {
			throw new NullPointerException("context");
		}

		final AppConfig appConfig = getInstance();
		final Map<String, String> localisedMap = getNotifications(context);
		appConfig.schedulePregnantNotifs(context, localisedMap, true);
	}

	@WorkerThread
	static void scheduleParentChallengeNotifications(@NonNull final Context context) throws NotificationScheduleException {
		//noinspection ConstantConditions
		if (context == null) {
			throw new NullPointerException("context");
		}

		final AppConfig appConfig = getInstance();
		final Map<String, String> localisedMap = getNotifications(context);
		appConfig.scheduleParentNotifs(context, localisedMap, true);
	}

	/**
	 * Converts an array of message keys into localised text, in array order. Keys with no entry in
	 * localisedMap are logged and dropped, so the result can be shorter than the array, while
	 * scheduleChallengeNotifs reads indexes 0 to 6.
	 */
	@WorkerThread
	@NonNull
	private List<String> toList(@NonNull final NSArray array, @NonNull final Map<String, String> localisedMap) {
		final List<String> list = new ArrayList<>();

		//noinspection ConstantConditions
		if (array == null) {
			throw new NullPointerException("nsArray");
		}
		//noinspection ConstantConditions
		if (localisedMap == null) {
			throw new NullPointerException("messages");
		}

		final NSObject[] objects = array.getArray();

		for (final NSObject obj : objects) {
			final String key = obj.toString();
			final String message = localisedMap.get(key);

			if (message == null) {
				log.error("missing notif string for {}", key);
			} else {
				list.add(message);
			}
		}

		return list;
	}

	/**
	 * Cancels the pregnancy challenge week by calling scheduleChallengeNotifs with schedule false.
	 * That call rebuilds the seven request codes from dates computed now, and it also removes the
	 * stored challenge dates and messages.
	 */
	@WorkerThread
	private void unschedulePregnantNotifs(@NonNull final Context context, @NonNull final Map<String, String> localisedMap) throws NotificationScheduleException {
		//noinspection ConstantConditions
		if (context == null) {
			throw new NullPointerException("context");
		}
		//noinspection ConstantConditions
		if (localisedMap == null) {
			throw new NullPointerException("messages");
		}

		final NSArray array = (NSArray) getNotificationDictionary(context).get("prego_challenge");
		final List<String> notifications = toList(array, localisedMap);
		scheduleChallengeNotifs(context, notifications, false);
	}

	@WorkerThread
	private void unscheduleParentNotifs(@NonNull final Context context, @NonNull final Map<String, String> localisedMap) throws NotificationScheduleException {
		//noinspection ConstantConditions
		if (context == null) {
			throw new NullPointerException("context");
		}
		//noinspection ConstantConditions
		if (localisedMap == null) {
			throw new NullPointerException("messages");
		}

		final NSArray array = (NSArray) getNotificationDictionary(context).get("parent_challenge");
		final List<String> notifications = toList(array, localisedMap);
		scheduleChallengeNotifs(context, notifications, false);
	}

	/**
	 * The two challenge sets exclude each other: the parent set is cancelled before the pregnancy
	 * set is scheduled or cancelled. With schedule false, both sets end up cancelled.
	 */
	@WorkerThread
	private void schedulePregnantNotifs(@NonNull final Context context, @NonNull final Map<String, String> localisedMap, final boolean schedule) throws NotificationScheduleException {
		//noinspection ConstantConditions
		if (context == null) {
			throw new NullPointerException("context");
		}
		//noinspection ConstantConditions
		if (localisedMap == null) {
			throw new NullPointerException("messages");
		}

		// The cancel pass runs first. Its removal of the stored challenge days is then overwritten
		// when the schedule pass below records the new week.
		unscheduleParentNotifs(context, localisedMap);

		final NSArray array = (NSArray) getNotificationDictionary(context).get("prego_challenge");
		final List<String> notifications = toList(array, localisedMap);
		scheduleChallengeNotifs(context, notifications, schedule);
	}

	@WorkerThread
	private void scheduleParentNotifs(@NonNull final Context context, @NonNull final Map<String, String> localisedMap, final boolean schedule) throws NotificationScheduleException {
		//noinspection ConstantConditions
		if (context == null) {
			throw new NullPointerException("context");
		}
		//noinspection ConstantConditions
		if (localisedMap == null) {
			throw new NullPointerException("messages");
		}

		unschedulePregnantNotifs(context, localisedMap);

		final NSArray array = (NSArray) getNotificationDictionary(context).get("parent_challenge");
		final List<String> notifications = toList(array, localisedMap);
		scheduleChallengeNotifs(context, notifications, schedule);
	}

	/**
	 * Sets or cancels seven daily 09:00 alarms, starting today or, once 09:00 has been reached,
	 * tomorrow, each with that weekday's message. selectedNotifications needs at least seven
	 * entries, indexed with Monday first.
	 */
	@WorkerThread
	private void scheduleChallengeNotifs(@NonNull final Context context, final List<String> selectedNotifications, final boolean schedule) {
		//noinspection ConstantConditions
		if (context == null) {
			throw new NullPointerException("context");
		}

		final GregorianCalendar cal = new GregorianCalendar();

		// At 08:59 the first alarm falls today at 09:00, while at 09:00 or later it moves to
		// tomorrow. The seconds are zeroed below, but milliseconds keep the current value.
		if (cal.get(Calendar.HOUR_OF_DAY) >= 9) { //Today is already passed
			cal.add(Calendar.DAY_OF_MONTH, 1);
		}

		cal.set(Calendar.HOUR_OF_DAY, 9);
		cal.set(Calendar.MINUTE, 0);
		cal.set(Calendar.SECOND, 0);

		// Calendar numbers the weekdays from Sunday = 1 to Saturday = 7, which is why the index
		// below subtracts 2 to start at Monday.
		final int todayIndex = cal.get(Calendar.DAY_OF_WEEK);

		final ArrayList<Date> challengeDates = new ArrayList<>();
		final ArrayList<String> challengeMessages = new ArrayList<>();

		for (int i = 0; i < 7; i++) {
			// Monday-based index, wrapped so Sunday does not go negative
			final int notificationIndex = (todayIndex - 2 + i + 7) % 7;
			// If the first day is a Wednesday (4), i = 0 gives (4 - 2 + 0 + 7) % 7 = 2, the third
			// message, and a Sunday (1) gives 6, the last one. The + 7 keeps the value
			// non-negative before the modulo.
			final String message = selectedNotifications.get(notificationIndex);
			final Date date = cal.getTime();

			challengeDates.add(date);
			challengeMessages.add(message);
			// Each day's request code comes from that day's time, so the seven alarms use distinct
			// PendingIntents. With a null action, no action extra is added.
			scheduleNotif(context, message, null, (int) date.getTime() / 1000, date, schedule);

			cal.add(Calendar.DAY_OF_MONTH, 1);
		}

		if (schedule) { //only record if scheduling
			// The recorded seven pairs are what initialise reads after a restart to decide whether
			// today is a challenge day.
			recordChallengeDates(context, challengeDates);
			recordChallengeMessages(context, challengeMessages);
		} else { //otherwise remove any recordings
			removeChallengeDates(context);
			removeChallengeMessages(context);
		}
	}

	static void rescheduleNotifications(@NonNull final Context context) {
		//noinspection ConstantConditions
		if (context == null) {
			throw new NullPointerException("context");
		}

		// Returns at once. scheduleAllNotifs runs on an io thread, and a failure is only logged by
		// the onError action.
		Observable.fromCallable(new Callable<Object>() {
			@Override
			public Object call() throws Exception {
				getInstance().scheduleAllNotifs(context);
				return null;
			}
		})
				.subscribeOn(Schedulers.io())
				.subscribe(
						// onNext
						new Action1<Object>() {
							@Override
							public void call(final Object object) {
								log.debug("Notifications rescheduled.");
							}
						},

						// onError
						new Action1<Throwable>() {
							@Override
							public void call(final Throwable throwable) {
								log.error("Error rescheduling notifications.", throwable);
							}
						}

				);
	}

	/**
	 * Rebuilds every plist-driven alarm in one pass: dated, first-launch, recurring and targeted,
	 * in that order.
	 */
	@WorkerThread
	private void scheduleAllNotifs(@NonNull final Context context) throws NotificationScheduleException {
		//noinspection ConstantConditions
		if (context == null) {
			throw new NullPointerException("context");
		}

		// The plist and the string map are loaded before any alarm is touched, so a
		// NotificationScheduleException here aborts the pass with no alarm changed.
		final NSDictionary rootDict = getNotificationDictionary(context);
		final Map<String, String> localisedMap = createNotificationMap(context);

		// Clearing the day map starts a fresh per-day dedupe for this pass. Alarms set by earlier
		// passes are no longer cancelled as duplicates; one that this pass sets again, at the same
		// time, keeps its request code and is replaced.
		mScheduledNotifications.clear();

		// Either date alone is enough to count as having dates. When both exist, the birth date is
		// preferred further down.
		final Date birthDate = ApiController.getInstance().getUserChildBirthDate();
		final Date dueDate = ApiController.getInstance().getUserDueDate();
		final boolean hasDates = birthDate != null || dueDate != null;

		{
			// Each fixed-date notification carries its own date, and its request code comes from
			// that date.
			final NSArray scheduled = (NSArray) rootDict.get("scheduled_notifications");
			final List<ScheduledNotif> notifsToSchedule = ScheduledNotif.parse(scheduled, localisedMap);

			for (final ScheduledNotif notif : notifsToSchedule) {
				final int requestCode = (int) notif.date.getTime() / 1000;
				final ArrayList<String> countries = notif.countries;
				// An empty countries list means the notification applies everywhere. Otherwise the
				// upper-cased country of the device locale must be listed, and a notification for
				// another country is cancelled instead of skipped, removing any alarm an earlier
				// pass set with that request code.
				final boolean inRightCountry = countries.isEmpty() || countries.contains(context.getResources().getConfiguration().locale.getCountry().toUpperCase());

				scheduleNotif(context, notif.message, notif.action, requestCode, notif.date, inRightCountry);
			}

			// Post-first-launch alarms are set only in the process that saw the first launch. In
			// later processes they are neither set nor cancelled here.
			if (mFirstLaunch) {
				final NSArray postArray = (NSArray) rootDict.get("post_first_launch");
				final List<FirstLaunchNotif> notifsPostFirst = FirstLaunchNotif.parse(postArray, localisedMap);

				for (final FirstLaunchNotif notif : notifsPostFirst) {
					// The offset in minutes doubles as the request code, and the date counts from
					// the stored first-launch time. An offset of 1440 adds 1440 × 60 × 1000 =
					// 86,400,000 ms, one day after first launch.
					final int requestCode = notif.minAfterFirstLaunch;
					final Date date = new Date(mFirstLaunchTimeMillis + notif.minAfterFirstLaunch * 60 * 1000L);
					// enabled is false only for notifications flagged dontSendIfHaveDate when a
					// birth or due date exists. Those are cancelled by their request code instead
					// of being set.
					final boolean enabled = !notif.dontSendIfHaveDate || !hasDates;
					scheduleNotif(context, notif.message, notif.action, requestCode, date, enabled);
				}
			}

			// A new calendar starts at the current time, and the loop below then moves it forward
			// day by day.
			final GregorianCalendar calendar = new GregorianCalendar();

			// Moves forward to the next Thursday, or stays on today if it is Thursday. The time
			// then becomes 09:30:00.000, so passes in the same week give the same request codes,
			// and on a Thursday already past 09:30 the first recurring alarm falls in the past and
			// is skipped.
			while (calendar.get(Calendar.DAY_OF_WEEK) != Calendar.THURSDAY) {
				calendar.add(Calendar.DAY_OF_MONTH, 1);
			}

			calendar.set(Calendar.HOUR_OF_DAY, 9);
			calendar.set(Calendar.MINUTE, 30);
			calendar.set(Calendar.SECOND, 0);
			calendar.set(Calendar.MILLISECOND, 0);

			final NSArray recurringArray = (NSArray) rootDict.get("recurring");
			final List<String> notifsRecurring = toList(recurringArray, localisedMap);

			// Recurring messages go out in plist order, starting on the Thursday found above and
			// spaced two weeks apart, or four weeks apart in the pet build. Three messages in the
			// baby build, for example, land on weeks 0, 2 and 4 counted from that Thursday.
			for (final String notifName : notifsRecurring) {
				final Date date = calendar.getTime();
				final int requestCode = (int) date.getTime() / 1000;
				// toList has already turned the keys into text, so notifName is the message shown.
				// The request code comes from each occurrence's own date, so every occurrence is a
				// separate alarm.
				scheduleNotif(context, notifName, null, requestCode, date, true);

				if (isPetPics()) {
					calendar.add(Calendar.WEEK_OF_MONTH, 4);
				} else {
					calendar.add(Calendar.WEEK_OF_MONTH, 2);
				}
			}

			final NSArray babyTargetedArray = (NSArray) rootDict.get("targetted_baby");
			final NSArray pregTargetedArray = (NSArray) rootDict.get("targetted_preg");

			final List<TargetedNotif> babyNotifsTargeted = TargetedNotif.parse(babyTargetedArray, localisedMap);
			final List<TargetedNotif> pregNotifsTargeted = TargetedNotif.parse(pregTargetedArray, localisedMap);

			//Clear everything
			for (final TargetedNotif notif : babyNotifsTargeted) {
				// Targeted alarms use the message's hashCode as their request code.
				// String.hashCode is the same in every run, so cancelling by that code with a null
				// date removes alarms from earlier passes wherever they were set. Both sets are
				// cleared even though at most one is scheduled again below.
				scheduleNotif(context, notif.message, null, notif.message.hashCode(), null, false);
			}

			for (final TargetedNotif notif : pregNotifsTargeted) {
				scheduleNotif(context, notif.message, null, notif.message.hashCode(), null, false);
			}

			// Targeted alarms are set again only when a date exists and reminders are on. A birth
			// date takes precedence over a due date and selects the baby set instead of the
			// pregnancy set.
			if (hasDates && shouldShowReminders(context)) {
				final GregorianCalendar cal = new GregorianCalendar();

				final Date date = birthDate != null ? birthDate : dueDate;
				final List<TargetedNotif> notifsTargeted = birthDate != null ? babyNotifsTargeted : pregNotifsTargeted;

				for (final TargetedNotif notif : notifsTargeted) {
					// The calendar is reset to the base date at 09:30 for each notification, so
					// offsets never add up across iterations.
					cal.setTime(date);
					cal.set(Calendar.HOUR_OF_DAY, 9);
					cal.set(Calendar.MINUTE, 30);
					cal.set(Calendar.SECOND, 0);

					// An entry with no whenType is skipped after the reset. Its alarm stays
					// cancelled by the clearing loops above.
					if (notif.whenType == null) {
						continue;
					}

					switch (notif.whenType) {
						case "week":
							// Pregnancy weeks count back from the due date, which is treated as
							// week 40. Week 20 adds 20 - 40 = -20 weeks, twenty weeks before the
							// due date, while a baby week 6 adds six weeks to the birth date.
							if (notifsTargeted == pregNotifsTargeted) {
								cal.add(Calendar.WEEK_OF_YEAR, notif.whenValue - 40);
							} else {
								cal.add(Calendar.WEEK_OF_YEAR, notif.whenValue);
							}

							break;

						case "month":
							// Month offsets are added to the base date, birth or due, with
							// Calendar's month arithmetic.
							cal.add(Calendar.MONTH, notif.whenValue);
							break;

						case "due_date":
							// due_date jumps to the due date itself and keeps that date's own time
							// of day in place of the 09:30 set above.
							cal.setTime(dueDate);
							break;

						// Any other type keeps the base date at 09:30, so such a notification
						// fires on the birth or due date itself.
						default:
							break;
					}

					// The same hashCode request code as in the clearing loops, so this call
					// replaces exactly the alarm cancelled there. Dates already past are skipped
					// by scheduleNotif, so for an older child the early targets are simply not
					// set.
					final int requestCode = notif.message.hashCode();
					scheduleNotif(context, notif.message, null, requestCode, cal.getTime(), true);
				}
			}
		}
	}

	/**
	 * Starts the cancellation on an io thread and returns. BPService.stop runs right away, without
	 * waiting for the cancellation to finish.
	 */
	static void clearReengagementNotifications(@NonNull final Context context) {
		//noinspection ConstantConditions
		if (context == null) {
			throw new NullPointerException("context");
		}

		Observable.fromCallable(new Callable<Object>() {
			@Override
			public Object call() throws Exception {
				getInstance().processReengagementNotifs(context, false);
				return null;
			}
		})
				.subscribeOn(Schedulers.io())
				.subscribe(
						// onNext
						new Action1<Object>() {
							@Override
							public void call(final Object object) {
								log.debug("Reengagement notifications unscheduled.");
							}
						},

						// onError
						new Action1<Throwable>() {
							@Override
							public void call(final Throwable throwable) {
								log.error("Error unscheduling reengagement notifications.", throwable);
							}
						}

				);

		// Runs on the calling thread, immediately after the Rx chain above is subscribed.
		BPService.stop(context);
	}

	/**
	 * Returns at once. The re-engagement alarms are set on an io thread, and any failure is only
	 * logged.
	 */
	static void scheduleReengagementNotifications(@NonNull final Context context) {
		//noinspection ConstantConditions
		if (context == null) {
			throw new NullPointerException("context");
		}

		Observable.fromCallable(new Callable<Object>() {
			@Override
			public Object call() throws Exception {
				getInstance().processReengagementNotifs(context, true);
				return null;
			}
		})
				.subscribeOn(Schedulers.io())
				.subscribe(
						// onNext
						new Action1<Object>() {
							@Override
							public void call(final Object object) {
								log.debug("Reengagement notifications scheduled.");
							}
						},

						// onError
						new Action1<Throwable>() {
							@Override
							public void call(final Throwable throwable) {
								log.error("Error scheduling reengagement notifications.", throwable);
							}
						}

				);
	}

	/**
	 * Reads only the "reengagement" array and never touches mScheduledNotifications directly,
	 * although each set alarm still goes through the per-day check in scheduleNotif.
	 */
	@WorkerThread
	private void processReengagementNotifs(final Context context, final boolean schedule) throws NotificationScheduleException {
		final NSDictionary rootDict = getNotificationDictionary(context);
		final Map<String, String> localisedMap = createNotificationMap(context);

		final NSArray reengagementArray = (NSArray) rootDict.get("reengagement");
		final List<ReengagementNotif> reengagementNotifs = ReengagementNotif.parse(reengagementArray, localisedMap);

		for (final ReengagementNotif notif : reengagementNotifs) {
			// Each alarm fires minTimeInactive seconds from now. 86400, for example, gives now
			// plus 86,400,000 ms, one day later.
			final Date date = new Date(System.currentTimeMillis() + notif.minTimeInactive * 1000);
			// The seconds value doubles as the request code, so calling again moves the same alarm
			// later instead of adding a second one.
			scheduleNotif(context, notif.message, null, notif.minTimeInactive, date, schedule);
		}
	}

	/**
	 * The single alarm helper: it builds the broadcast to AlarmReceiver and then sets or cancels
	 * it. date may be null only when shouldSchedule is false, because only the scheduling branch
	 * reads it.
	 */
	@WorkerThread
	private void scheduleNotif(@NonNull final Context context, final String message, @Nullable final String action, final int requestCode, final Date date, final boolean shouldSchedule) {
		//noinspection ConstantConditions
		if (context == null) {
			throw new NullPointerException("context");
		}

		final Intent intent = new Intent(context, AlarmReceiver.class);
		intent.putExtra("message", message);

		if (action != null) {
			intent.putExtra("action", action);
		}

		// PendingIntents match on request code and intent, not on extras. With
		// FLAG_UPDATE_CURRENT, a call that reuses an existing code therefore rewrites that alarm's
		// message and action instead of creating a second one.
		final PendingIntent pendingIntent = PendingIntent.getBroadcast(context, requestCode, intent, PendingIntent.FLAG_UPDATE_CURRENT);
		final AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);

		if (shouldSchedule) {
			// A date at or before the current time is only logged and never set. Passing a past
			// date with shouldSchedule true therefore leaves any existing alarm with that code in
			// place.
			if (date.getTime() > System.currentTimeMillis()) {
				try {
					final String dateStr;
					// All formatting of the shared formatter happens inside this lock, because
					// several io threads can reach this method at the same time.
					synchronized (SIMPLE_DATE_FORMAT) {
						dateStr = SIMPLE_DATE_FORMAT.format(date);
					}

					//Cancel the old one if we are going to ride over it
					if (mScheduledNotifications.containsKey(dateStr)) {
						// The dedupe works per local day: a later alarm on the same day cancels
						// the one stored for that day, so the last alarm set for a day is the one
						// that stays. A recurring alarm and a dated alarm on the same day, for
						// example, leave only whichever was set second.
						alarmManager.cancel(mScheduledNotifications.get(dateStr));
						log.info("Unscheduling a notif due to dupe for {}", dateStr);
					}

					// RTC_WAKEUP uses wall-clock time and wakes the device when the alarm fires.
					alarmManager.set(AlarmManager.RTC_WAKEUP, date.getTime(), pendingIntent);

					//Save for later
					mScheduledNotifications.put(dateStr, pendingIntent);
				} catch (final Throwable throwable) {
					// A failure while setting is logged and the pass continues. Because the map
					// update comes after the set call, a failed set leaves no new map entry.
					log.error("error setting alarm", throwable);
				}

				log.info("Scheduling     " + message + " for " + date);
			} else {
				log.info("Not scheduling " + message + " for " + date);
			}
		} else {
			// Cancels whatever alarm uses this request code and intent, and never touches
			// mScheduledNotifications. A stale map entry can therefore remain for that day.
			alarmManager.cancel(pendingIntent);
		}
	}

	//region Printing

	private void doReloadPrintStoreCatalogue() {
		// Does nothing until loadPrintStore has created the loader. The request passes an hour in
		// milliseconds and names this object as the consumer, so the result arrives in the
		// callbacks below.
		if (mCatalogueLoader != null) {
			mCatalogueLoader.requestCatalogue(DateUtils.HOUR_IN_MILLIS, null, this);
		}
	}

	/**
	 * Resets the item list to the three square products, then creates the Kite SDK and the
	 * catalogue loader. The SDK must exist before getKiteSDK callers use it.
	 */
	private void loadPrintStore(@NonNull final Context context) {
		//noinspection ConstantConditions
		if (context == null) {
			throw new NullPointerException("context");
		}

		mPrintStoreItems.clear();
		mPrintStoreItems.add(SQUARES);
		mPrintStoreItems.add(SQUARE_STICKERS);
		mPrintStoreItems.add(SQUARE_MAGNETS);

		final String kiteApiKey = context.getString(R.string.kitely_production_key);
		// Uses the production key from resources with the LIVE environment, so orders placed
		// through this SDK go to the live service.
		mKiteSDK = KiteSDK.getInstance(context, kiteApiKey, KiteSDK.DefaultEnvironment.LIVE);
		mCatalogueLoader = CatalogueLoader.getInstance(context);
		// Requested last, after mCatalogueLoader is assigned, because doReloadPrintStoreCatalogue
		// is a no-op while the loader is null.
		doReloadPrintStoreCatalogue();
	}

	/**
	 * Called by the loader with a non-null catalogue. A null argument is rejected before any state
	 * changes.
	 */
	@Override
	public void onCatalogueSuccess(@NonNull final Catalogue catalogue) {
		//noinspection ConstantConditions
		if (catalogue == null) {
			throw new NullPointerException("catalogue");
		}

		// The catalogue is stored before anything else, so getProductForProductName works from
		// this point even if building the URLs below throws. A MalformedURLException is only
		// logged.
		mCatalogue = catalogue;

		try {
			if (mCatalogue.findProductById(LARGE_SQUARE_PRINTS_PRODUCT_ID) != null) {
				final List<URL> images = new ArrayList<>(2);
				images.add(new URL("file:///android_asset/product_images/large_square_prints1.jpg"));
				images.add(new URL("file:///android_asset/product_images/large_square_prints2.jpg"));
			}

			if (mCatalogue.findProductById(MEDIUM_SQUARE_PRINTS_PRODUCT_ID) != null) {
				final List<URL> images = new ArrayList<>(2);
				images.add(new URL("file:///android_asset/product_images/medium_square_prints1.jpg"));
				images.add(new URL("file:///android_asset/product_images/medium_square_prints2.jpg"));
			}

			if (mCatalogue.findProductById(LARGE_PHOTO_MAGNETS_PRODUCT_ID) != null) {
				final List<URL> images = new ArrayList<>(2);
				images.add(new URL("file:///android_asset/product_images/large_photo_magnets1.jpg"));
				images.add(new URL("file:///android_asset/product_images/large_photo_magnets2.jpg"));
			}

			if (mCatalogue.findProductById(MEDIUM_PHOTO_MAGNETS_PRODUCT_ID) != null) {
				final List<URL> images = new ArrayList<>(2);
				images.add(new URL("file:///android_asset/product_images/medium_photo_magnets1.jpg"));
				images.add(new URL("file:///android_asset/product_images/medium_photo_magnets2.jpg"));
			}

			if (mCatalogue.findProductById(JIGSAW_PRODUCT_ID) != null) {
				final List<URL> images = new ArrayList<>(2);
				images.add(new URL("file:///android_asset/product_images/jigsaw1.jpg"));
				images.add(new URL("file:///android_asset/product_images/jigsaw2.jpg"));
			}

			if (mCatalogue.findProductById(POSTER_PRODUCT_ID) != null) {
				final List<URL> images = new ArrayList<>(2);
				images.add(new URL("file:///android_asset/product_images/poster1.jpg"));
				images.add(new URL("file:///android_asset/product_images/poster2.jpg"));
				images.add(new URL("file:///android_asset/product_images/poster3.jpg"));
			}

			if (mCatalogue.findProductById(GREETING_CARDS_PRODUCT_ID) != null) {
				final List<URL> images = new ArrayList<>(2);
				images.add(new URL("file:///android_asset/product_images/greeting_card1.jpg"));
				images.add(new URL("file:///android_asset/product_images/greeting_card2.jpg"));
			}
		} catch (final MalformedURLException e) {
			log.error("error creating print store", e);
		}
	}

	/**
	 * Only logs. Any earlier catalogue stays in mCatalogue.
	 */
	@Override
	public void onCatalogueCancelled() {
		log.debug("Catalogue cancelled");
	}

	/**
	 * Only logs. mCatalogue keeps any earlier catalogue, and nothing here requests a retry.
	 */
	@Override
	public void onCatalogueError(@NonNull final Exception exception) {
		//noinspection ConstantConditions
		if (exception == null) {
			throw new NullPointerException("exception");
		}

		log.error("Catalogue loading error", exception);
	}

	/**
	 * Returns the live list, which is empty unless loadPrintStore ran.
	 */
	@NonNull
	public static ArrayList<String> getPrintStoreItems() {
		//noinspection ReturnOfCollectionOrArrayField
		return getInstance().mPrintStoreItems;
	}

	@Nullable
	static Product getProductForProductName(@Nullable final String productName) {
		return getInstance().doGetProductForSelectedProductName(productName);
	}

	/**
	 * Stays null until loadPrintStore has run.
	 */
	@Nullable
	static KiteSDK getKiteSDK() {
		return getInstance().mKiteSDK;
	}

	@SuppressWarnings("StringEquality")
	@Nullable
	private Product doGetProductForSelectedProductName(@Nullable final String productName) {
		// The result is null while no catalogue has loaded, for a null or unknown name, or when
		// the catalogue has no product with the mapped ID.
		if (mCatalogue == null) {
			return null;
		}

		if (productName != null) {
			switch (productName) {
				case LARGE_SQUARE_PRINTS:
					return mCatalogue.findProductById(LARGE_SQUARE_PRINTS_PRODUCT_ID);

				case MEDIUM_SQUARE_PRINTS:
					return mCatalogue.findProductById(MEDIUM_SQUARE_PRINTS_PRODUCT_ID);

				case LARGE_PHOTO_MAGNETS:
					return mCatalogue.findProductById(LARGE_PHOTO_MAGNETS_PRODUCT_ID);

				case MEDIUM_PHOTO_MAGNETS:
					return mCatalogue.findProductById(MEDIUM_PHOTO_MAGNETS_PRODUCT_ID);

				case POSTER:
					return mCatalogue.findProductById(POSTER_PRODUCT_ID);

				case JIGSAW:
					return mCatalogue.findProductById(JIGSAW_PRODUCT_ID);

				case GREETING_CARDS:
					return mCatalogue.findProductById(GREETING_CARDS_PRODUCT_ID);

				case SQUARES:
					return mCatalogue.findProductById(SQUARES_PRODUCT_ID);

				case SQUARE_STICKERS:
					return mCatalogue.findProductById(SQUARE_STICKERS_PRODUCT_ID);

				case SQUARE_MAGNETS:
					return mCatalogue.findProductById(SQUARE_MAGNETS_PRODUCT_ID);

				default:
					return null;
			}
		}

		return null;
	}

	/**
	 * Works without a catalogue: the mapping from display name to file name is fixed. A null or
	 * unknown name returns null.
	 */
	@SuppressWarnings("StringEquality")
	@Nullable
	public static String getCoverImageNameForProductName(@Nullable final String productName) {
		//noinspection SpellCheckingInspection
		if (productName == null) {
			return null;
		}

		switch (productName) {
			case LARGE_SQUARE_PRINTS:
				return "cover_large_square_prints.jpg";

			case MEDIUM_SQUARE_PRINTS:
				return "cover_medium_square_prints.jpg";

			case LARGE_PHOTO_MAGNETS:
				return "cover_large_photo_magnets.jpg";

			case MEDIUM_PHOTO_MAGNETS:
				return "cover_medium_photo_magnets.jpg";

			case POSTER:
				return "cover_poster.jpg";

			case JIGSAW:
				return "cover_jigsaw.jpg";

			case GREETING_CARDS:
				return "cover_greeting_cards.jpg";

			case SQUARES:
				return "cover_may22_squares.jpg";

			case SQUARE_MAGNETS:
				return "cover_may22_magnets.jpg";

			case SQUARE_STICKERS:
				return "cover_may22_stickers_square.jpg";

			default:
				return null;
		}
	}

	//endregion
}
