/*
 * Defines the schema of the app's local SQLite database and hands out one shared SQLiteOpenHelper
 * for it. Each table's CREATE statement is a string field. getInstance builds the helper once, and
 * onCreate executes the eighteen statements in turn and then records the device's SDK level in
 * preferences. CardFavorites reaches the database through getInstance, while Kid uses a helper it
 * is given. None of the tables declares a foreign key, so each statement stands on its own.
 */
package com.veltelix.park.data;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Build;

import com.veltelix.park.util.VelteLixUtils;

/**
 * Owns the app's veltelix.db at schema version 1. The table statements below run only from
 * onCreate, when the database file is first created. big_product_recommend, catalog_list,
 * catalog_list_condition, goods, mama_home_park and mama_home_product use plain CREATE TABLE,
 * without IF NOT EXISTS, so they fail if the table already exists. Several columns carry
 * constraints that inserts must respect: catalog_list.catalog_id and catalog_list.name are UNIQUE;
 * catalog_list_condition rejects a repeated (catalog_id, condition_name) pair; goods.id is UNIQUE
 * and goods.login_key is NOT NULL; mama_home_product.pic_url is UNIQUE. In card_favorites, index
 * is bracketed because it is an SQLite keyword.
 */
public class ParkDatabaseHelper extends SQLiteOpenHelper {
	/**
	 * Created lazily by getInstance and then kept for the life of the process, so every caller
	 * shares one helper and its cached connection.
	 */
	private static ParkDatabaseHelper instance;
	/**
	 * Holds whatever Context the first getInstance call passed. Here it is used only for the
	 * preference write in onCreate, which can run long after construction, on the first open of a
	 * new file.
	 */
	private Context context;
	
	/**父母控制表**/
	private final String controlTableSql = "CREATE TABLE IF NOT EXISTS  [control] ("
			+ "_id INTEGER PRIMARY KEY AUTOINCREMENT, "
			+ "time_limit INTEGER DEFAULT 0, "
			+ "time_limit_duration INTEGER, "
			+ "password_on INTEGER DEFAULT 0, "
			+ "password_local TEXT, "
			+ "wifi_on INTEGER DEFAULT 0 "
			+ ");";
	/**大产品推荐表**/
	private final String bigProductRecommendTableSql = "CREATE TABLE [big_product_recommend] ("
			+ " [_id] INTEGER PRIMARY KEY AUTOINCREMENT, "
			+ " [type] INTEGER, "
			+ " [target] INTEGER, "
			+ " [pic_url] TEXT, "
			+ " [catalog_id] INTEGER, "
			+ " [condition_type] INTEGER, " 
			+ " [condition_value] INTEGER, "
			+ " [condition_name] TEXT, "
			+ " [id] INTEGER, "
			+ " [title] TEXT, "
			+ " [describle] TEXT, "
			+ " [price] TEXT, "
			+ " [love] INTEGER, "
			+ " [pic_width] INTEGER, "
			+ " [pic_height] INTEGER, "
			+ " [url] TEXT"
			+ ");";

	/**目录表**/
	private final String catalogListTableSql = "CREATE TABLE [catalog_list] ( "
			+ " [_id] INTEGER PRIMARY KEY AUTOINCREMENT, "
			+ "  [pic_url] TEXT, "
			+ "  [pic_url_local] TEXT, "
			+ "  [catalog_id] INTEGER UNIQUE, "
			+ "  [name] TEXT UNIQUE"
			+ ");";

	/**目录条件表**/
	private final String catalogListConditionTableSql = "CREATE TABLE [catalog_list_condition] ( "
			+ " [catalog_id] INTEGER, "
			+ "  [condition_type] INTEGER, "
			+ "  [condition_type_name] TEXT, "
			+ "  [condition_name] TEXT, "
			+ "  [condition_value] INTEGER, "
			+ "PRIMARY KEY (catalog_id, condition_name));";
	
	/**商品表**/
	private final String goodsTableSql = " CREATE TABLE [goods] ("
			+ "    [_id] INTEGER PRIMARY KEY AUTOINCREMENT, "
			+ "    [id] INTEGER UNIQUE, "
			+ "    [login_key] TEXT NOT NULL, "
			+ "    [catalog_id] INTEGER, "
			+ "    [age_id] INTEGER, "
			+ "    [brand_id] INTEGER, "
			+ "    [type_id] INTEGER, "	
			+ "   [order_type] INTEGER, "
			+ "    [title] TEXT, "
			+ "    [describle] TEXT, "
			+ "    [price] DOUBLE, "
			+ "    [love] INTEGER, "
			+ "    [pic_url] CHAR, "			
			+ "   [pic_url_local] CHAR, "
			+ "   [pic_width] INTEGER, "
			+ "    [pic_height] INTEGER, "
			+ "    [age] INTEGER);";
	
	/**宝贝表**/
	private final String kidsTableSql = "CREATE TABLE IF NOT EXISTS  [kids] ("
			+ " _id INTEGER PRIMARY KEY AUTOINCREMENT, "
			+ "age INTEGER, "
			+ "name TEXT, "
			+ "sex INTEGER, "
			+ "birthday TEXT, "
			+ "pic_url TEXT "
			+ ");";
	
	/**妈妈在家表**/
	private final String mamaHomeParkTableSql = "CREATE TABLE [mama_home_park] ("
			+ " [_id]  INTEGER PRIMARY KEY AUTOINCREMENT, "
			+ "[pic_url] TEXT, "
			+ " [catalog_id] TEXT"
			+ ");";
	
	/**妈妈在家产品表**/
	private final String mamaHomeProductTableSql = "CREATE TABLE [mama_home_product] ("
			+ " [_id] INTEGER PRIMARY KEY AUTOINCREMENT, "
			+ " [pic_url] TEXT UNIQUE, "
			+ " [target] INTEGER, "
			+ " [catalog_id] INTEGER, "
			+ "[condition_type] INTEGER, " 
			+ "[condition_value] INTEGER, "
			+ " [condition_name] TEXT, "
			+ " [id] INTEGER, "
			+ " [title] TEXT, "
			+ " [describle] TEXT, "
			+ "[love] INTEGER, "
			+ " [price] DOUBLE, "
			+ " [pic_width] INTEGER, "
			+ "[pic_height] INTEGER, "
			+ " [collection] INTEGER, "
			+ " [url] TEXT"
			+ ");";
	
	/**最新产品图片表**/
	private final String newProductsImagesTableSql = "CREATE TABLE IF NOT EXISTS  [new_products_images] ("
			+ " _id INTEGER PRIMARY KEY AUTOINCREMENT, "
			+ "[pic_url] TEXT, "
			+ "pic_url_local TEXT, "
			+ "product_id INTEGER "
			+ ");";
	
	/**乐园推荐表**/
	private final String parkRecommendTableSql = "CREATE TABLE IF NOT EXISTS  [park_recommend] ("
			+ " _id INTEGER PRIMARY KEY AUTOINCREMENT, "
			+ "catalog_id INTEGER, "
			+ "pic_url TEXT "
			+ ");";
	
	/**乐园课程表**/
	private final String parkLessonsTableSql = "CREATE TABLE IF NOT EXISTS  [park_lessons] ("
			+ " [_id] INTEGER PRIMARY KEY AUTOINCREMENT, "
			+ " [type] INTEGER, "
			+ " [catalog_id] INTEGER, "
			+ " [md5] TEXT, "
			+ " [id] INTEGER, "
			+ " [level_id] INTEGER, "
			+ " [level_name] TEXT, "
			+ " [title] TEXT, "
			+ " [describle] TEXT, "
			+ " [version] TEXT, "
			+ " [download_count] INTEGER, "
			+ " [compatibility] INTEGER, "
			+ " [download_url] TEXT, "
			+ " [pic_url] TEXT, "
			+ "[pic_url_local] TEXT, "
			+ "[duration] INTEGER, "
			+ "[age_count] INTEGER "
			+ ");";
	
	/**乐园已下载课程表**/
	private final String parkLessonsDownloadedTableSql = "CREATE TABLE IF NOT EXISTS  [park_lessons_downloaded] ("
			+ "  _id INTEGER PRIMARY KEY AUTOINCREMENT, "
			+ " catalog_id INTEGER, "
			+ " md5 TEXT, "
			+ " order_type INTEGER, "
			+ " id INTEGER, "
			+ "   level_id INTEGER, "
			+ " level_name TEXT, "
			+ " title TEXT, "
			+ " describle TEXT, "
			+ " version TEXT, "
			+ " download_count INTEGER, "
			+ " compatibility INTEGER, "
			+ " download_url TEXT, "
			+ " pic_url TEXT, "
			+ " duration INTEGER, "
			+ "age_count INTEGER, "
			+ "download_location TEXT "
			+ ");";
	
	/**乐园新产品表**/
	private final String parkNewProductsTableSql = "CREATE TABLE IF NOT EXISTS  [park_new_products] ("
			+ "  _id INTEGER PRIMARY KEY AUTOINCREMENT, "
			+ " [park_id] TEXT, "
			+ " pic_count INTEGER, "
			+ " title TEXT, "
			+ " describle TEXT "
			+ " );";
	
	/**乐园分馆表**/
	private final String parksTableSql = "CREATE TABLE IF NOT EXISTS  [parks] ( "
			+ " [_id] INTEGER PRIMARY KEY AUTOINCREMENT, "
			+ "  [type] INTEGER, "
			+ "  [catalog_id] INTEGER, "
			+ "  [title] TEXT, "
			+ "  [describle] TEXT, "
			+ "  [pic_url] TEXT, "
			+ "  [pic_url_local] TEXT, "
			+ "  [years_old] INTEGER"
			+ ");";
	
	/**分馆子表**/
	private final String subitemsTableSql = "CREATE TABLE IF NOT EXISTS  [subitems] ( "
			+ " [_id] INTEGER PRIMARY KEY AUTOINCREMENT, "
			+ "  [id] INTEGER, "
			+ "  [catalog_id] INTEGER, "
			+ "  [order_type] INTEGER, "
			+ "  [title] TEXT, "
			+ "  [describle] TEXT, "
			+ "  [price] DOUBLE, "
			+ "  [love] INTEGER, "
			+ "  [pic_url] TEXT, "
			+ "  [pic_url_local] TEXT"
			+ ");";
	
	/**最近使用表**/
	private final String recentlyUseTableSql = "CREATE TABLE IF NOT EXISTS  [recently_use] ( "
			+ " [_id] INTEGER PRIMARY KEY AUTOINCREMENT, "
			+ "  [nickname] TEXT, "
			+ "[catalog_id] INTEGER, "
			+ "[id] INTEGER, "
			+ "[recently_use_app] TEXT, "
			+ "[time] TEXT"
			+ ");";
	
	/**用户操作课程信息表**/
	private final String userOpDataInfoTableSql = "CREATE TABLE IF NOT EXISTS [user_op_data_info] ("
			+ "[_id] INTEGER PRIMARY KEY AUTOINCREMENT, "
			+ "[catalogid] INTEGER, "
			+ "[lessonid] INTEGER, "
			+ "[type] TEXT, "
			+ "[time] TEXT"
			+ ")";
	
	
	
	/**卡片收藏表**/
	private final String cardFavoritesTableSql = "CREATE TABLE IF NOT EXISTS[card_favorites] ("
			+ "[_id] INTEGER PRIMARY KEY AUTOINCREMENT, "
			+ "[id] INTEGER, "
			+ "[index] INTEGER, "
			+ "[is_favorite] INTEGER"
			+ ");";
	
	
	/**
	 * synchronized makes two threads that call this at once for the first time still end up with a
	 * single helper.
	 */
	public static synchronized ParkDatabaseHelper getInstance(Context context) {
	
		// Only the first call uses its Context; later calls get the existing helper whatever
		// context they pass.
		if (instance == null) {
			instance = new ParkDatabaseHelper(context);
		}
		// Every caller gets the same object, so getWritableDatabase on it hands back the same open
		// connection until that connection is closed.
		return instance;
	}
	
	/**
	 * The constructor is private, so getInstance is the only way to build a helper and the
	 * single-instance rule holds.
	 */
	private ParkDatabaseHelper(Context context) {
		// The file name and version decide when callbacks run. onCreate runs only when no
		// veltelix.db exists yet. onUpgrade runs only when this version number is higher than the
		// one stored in an existing file.
		super(context, "veltelix.db", null, 1);
		this.context = context;
	}
	
	/**
	 * SQLiteOpenHelper runs this inside one transaction and sets the version only after it
	 * returns. If any statement throws, every table already made here is rolled back, and the next
	 * open runs the whole method again. kids has no UNIQUE on name, so Kid.insert checks names
	 * itself. card_favorites puts no constraint on id or index, so adding the same pair twice
	 * gives two rows that loadIndexes both reports.
	 */
	@Override
	public void onCreate(SQLiteDatabase db) {
		/**父母控制表**/
		db.execSQL(controlTableSql);

		/**大产品推荐表**/
		db.execSQL(bigProductRecommendTableSql);
		
		/**目录表**/
		db.execSQL(catalogListTableSql);
		
		/**目录条件表**/
		db.execSQL(catalogListConditionTableSql);

		/**商品表**/
		db.execSQL(goodsTableSql);
		
		/**宝贝表**/
		db.execSQL(kidsTableSql);
		
		/**妈妈在家表**/
		db.execSQL(mamaHomeParkTableSql);
		
		/**妈妈在家产品表**/
		db.execSQL(mamaHomeProductTableSql);
		
		/**最新产品图片表**/
		db.execSQL(newProductsImagesTableSql);
		
		/**乐园推荐表**/
		db.execSQL(parkRecommendTableSql);
		
		/**乐园课程表**/
		db.execSQL(parkLessonsTableSql);
		
		/**乐园已下载课程表**/
		db.execSQL(parkLessonsDownloadedTableSql);
		
		/**乐园最新产品表**/
		db.execSQL(parkNewProductsTableSql);
		
		/**分馆表**/
		db.execSQL(parksTableSql);
		
		/**分馆子表**/
		db.execSQL(subitemsTableSql);
		
		/**最近使用表**/
		db.execSQL(recentlyUseTableSql);
		
		/**用户操作课程信息表**/
		db.execSQL(userOpDataInfoTableSql);
		
		/**卡片收藏表**/
		db.execSQL(cardFavoritesTableSql);

		// This runs only after every statement above has succeeded. Unlike the tables, it is not
		// undone if the surrounding transaction later fails. On a device at API level 19 it stores
		// 19.
		VelteLixUtils.putPrefInt(context, "first_version_launch", Build.VERSION.SDK_INT);
	}

	/**
	 * The body is empty. If the version given to super is raised, existing files are simply marked
	 * with the new number and keep their tables as they are.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

	}

}
