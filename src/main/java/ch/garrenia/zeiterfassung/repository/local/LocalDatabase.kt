/*
 * Declares the app's Room database: the entity tables and views it holds, the DAO accessors Room
 * implements, converters for Calendar and UUID columns, and the hand-written migrations from
 * version 1 up to 4. Callers get DAOs from the generated subclass and never touch tables directly.
 * Each migration is built by a companion factory function, and Room runs them only if they are
 * passed to the database builder. Room chains them from the stored version to version 4, so a
 * version 1 file runs 1→2, 2→3 and 3→4 in that order, after which Room checks the resulting schema
 * against these entities and views.
 */
package ch.garrenia.zeiterfassung.repository.local

import androidx.room.RoomDatabase
import androidx.room.TypeConverter
import androidx.room.TypeConverters
import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase
import ch.garrenia.zeiterfassung.repository.local.dao.quality.ChecklistDao
import ch.garrenia.zeiterfassung.repository.local.dao.quality.CustomerDao
import ch.garrenia.zeiterfassung.repository.local.dao.quality.OverviewReportDao
import ch.garrenia.zeiterfassung.repository.local.dao.quality.ReportDao
import ch.garrenia.zeiterfassung.repository.local.dao.workerState.TimelogQRWorkerDataDao
import ch.garrenia.zeiterfassung.repository.local.dao.workerState.TimelogQRWorkerInfoDao
import ch.garrenia.zeiterfassung.repository.local.dao.workerState.WorkerInfoDao
import ch.garrenia.zeiterfassung.repository.local.dbviews.quality.OverviewReport
import ch.garrenia.zeiterfassung.repository.local.dbviews.workerState.TimelogQRWorkerInfo
import ch.garrenia.zeiterfassung.repository.local.entity.quality.Checklist
import ch.garrenia.zeiterfassung.repository.local.entity.quality.Customer
import ch.garrenia.zeiterfassung.repository.local.entity.quality.Report
import ch.garrenia.zeiterfassung.repository.local.entity.workerState.TimelogQRWorkerData
import ch.garrenia.zeiterfassung.repository.local.entity.workerState.WorkerInfo
import java.util.Calendar
import java.util.UUID

/**
 * The tables and views listed here must match what migration 3→4 leaves behind, in column names,
 * types, nullability and keys; otherwise Room's schema check fails when the database is opened.
 */
@androidx.room.Database(
    /**
     * Warning: If you update the version of the database, make sure there is a functioning migration.
     */
    version = 4,
    entities = [

        // quality management database
        Customer::class,
        Checklist::class,
        Report::class,

        // worker state for time log automation
        TimelogQRWorkerData::class,
        WorkerInfo::class,
    ],
    views = [
        OverviewReport::class,
        TimelogQRWorkerInfo::class,
    ]
)
/**
 * The converters apply to every entity, view and DAO of this database, so any Calendar or UUID
 * field anywhere is stored through them.
 */
@TypeConverters(LocalDatabase.Converters::class)
abstract class LocalDatabase : RoomDatabase() {

    /**
     * Room generates the bodies of these accessors.
     */
    abstract fun qualityCustomerDao(): CustomerDao
    abstract fun qualityReportDao(): ReportDao
    abstract fun qualityChecklistDao(): ChecklistDao
    abstract fun qualityOverviewReportDao(): OverviewReportDao

    abstract fun timelogQRWorkerInfoDao(): TimelogQRWorkerInfoDao
    abstract fun timelogQRWorkerDataDao(): TimelogQRWorkerDataDao

    abstract fun workerInfoDao(): WorkerInfoDao

    /**
     * Each pair maps a type to a column value and back, and passes null through unchanged in both
     * directions, so nullable columns stay null rather than failing.
     */
    class Converters {

        @TypeConverter
        fun fromCalendar(value: Calendar?): Long? {
            // A Calendar is stored only as epoch milliseconds, so its time zone is not kept.
            return value?.timeInMillis
        }

        @TypeConverter
        fun toCalendar(value: Long?): Calendar? {
            // Calendar.getInstance uses the device's default zone and locale, so a stored 1000
            // comes back as the same instant, 1000 ms after the epoch, shown in the local zone.
            return value?.let {
                Calendar
                    .getInstance()
                    .apply { timeInMillis = it }
            }
        }

        @TypeConverter
        fun fromUUID(value: UUID?): String? {
            // Stored as the canonical 36-character hyphenated text.
            return value?.toString()
        }

        @TypeConverter
        fun toUUId(value: String?): UUID? {
            // UUID.fromString throws IllegalArgumentException on malformed text, so a bad stored
            // value makes the read fail instead of yielding null.
            return value?.let { UUID.fromString(it) }
        }
    }

    companion object {
        /**
         * The report item table of the versions before 4, which only migration 2 to 3 reads.
         */
        private object ReportItem {
            const val TABLE_NAME = "ReportItem"
        }

        /**
         * Each call returns a new Migration object.
         */
        fun migration_1_2(): Migration {
            return object : Migration(1, 2) {
                override fun migrate(database: SupportSQLiteDatabase) {

                    // SQLite requires a non-null default when adding a NOT NULL column, so every
                    // existing row gets 0.
                    database.execSQL("ALTER TABLE property_general_item ADD COLUMN `isComplaint` INTEGER NOT NULL DEFAULT 0")

                }
            }
        }

        /**
         * Only a view is created here. No table is changed, so existing rows are untouched.
         */
        fun migration_2_3(): Migration {
            return object : Migration(2, 3) {
                override fun migrate(database: SupportSQLiteDatabase) {

                    // The LEFT JOIN keeps report items that have no matching customer, with the
                    // customer columns null.
                    database.execSQL(
                        "CREATE VIEW `ReportItemCustomer` AS SELECT " +
                                "rr.`reportId`, " +
                                "rr.`parentId`, " +
                                "rr.`isDraft`, " +
                                "rr.`isDone`, " +
                                "rr.`isArchived`, " +
                                "rr.`customerId`, " +
                                "rr.`owner`, " +
                                "rr.`createdDate`, " +
                                "rr.`reportText`, " +
                                "rr.`photoToken`, " +
                                "cc.`customerName`, " +
                                "cc.`cardId`, " +
                                "cc.`typeId`, " +
                                "cc.`propertyId`, " +
                                "cc.`expirationDate` " +
                                "FROM ${ReportItem.TABLE_NAME} as rr LEFT JOIN ${Customer.TABLE_NAME} as cc ON rr.customerId = cc.customerId;"
                    )
                }
            }
        }

        /**
         * Runs the ALTER statements before the DROP, so the added columns exist only until the
         * table is dropped.
         */
        fun migration_3_4(): Migration {
            return object : Migration(3, 4) {
                override fun migrate(database: SupportSQLiteDatabase) {

                    // add columns for country and animal origin data
                    database.execSQL("ALTER TABLE ${Customer.TABLE_NAME} ADD COLUMN `country` INTEGER NOT NULL DEFAULT 1")
                    database.execSQL("ALTER TABLE ${Customer.TABLE_NAME} ADD COLUMN `animalType` INTEGER NOT NULL DEFAULT 0")
                    database.execSQL("ALTER TABLE ${Customer.TABLE_NAME} ADD COLUMN `animalTypeDesc` TEXT")
                    database.execSQL("ALTER TABLE ${Customer.TABLE_NAME} ADD COLUMN `swissAnimalOriginCheckText` TEXT")
                    database.execSQL("ALTER TABLE ${Customer.TABLE_NAME} ADD COLUMN `swissAnimalOriginCert` INTEGER NOT NULL DEFAULT 0")

                    // Version 4 keeps the template customers by id and name only, so their table is
                    // made anew and the next template download fills it. The checklist, report and
                    // worker tables and their views are new in version 4. The report items of
                    // version 3 have no checklist and stay in their own table.
                    database.execSQL("DROP TABLE ${Customer.TABLE_NAME}")
                    // These CREATE statements must reproduce exactly the schema Room derives from
                    // the entities, including backticked names and NOT NULL flags.
                    database.execSQL("CREATE TABLE IF NOT EXISTS `${Customer.TABLE_NAME}` (`id` INTEGER NOT NULL, `name` TEXT NOT NULL, PRIMARY KEY(`id`))")
                    database.execSQL("CREATE TABLE IF NOT EXISTS `quality_checklist` (`id` INTEGER NOT NULL, `position` INTEGER NOT NULL, `name` TEXT NOT NULL, `latitude` REAL, `longitude` REAL, `radius` INTEGER, `tasks` TEXT NOT NULL, `customer_id` INTEGER NOT NULL, PRIMARY KEY(`id`))")
                    // Report ids are assigned by the database, and AUTOINCREMENT keeps deleted ids
                    // from being handed out again. Checklist ids have no AUTOINCREMENT, so
                    // checklist rows keep the id they are inserted with.
                    database.execSQL("CREATE TABLE IF NOT EXISTS `quality_report` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `checklist_id` INTEGER NOT NULL, `position` INTEGER NOT NULL, `name` TEXT NOT NULL, `updated_at` INTEGER NOT NULL, `latitude` REAL, `longitude` REAL, `radius` INTEGER, `tasks` TEXT NOT NULL, `customer_id` INTEGER NOT NULL)")
                    // started_at is required, but ended_at and the end coordinates may be null, so
                    // a row can exist before its end is recorded.
                    database.execSQL("CREATE TABLE IF NOT EXISTS `timelog_qr_worker_data` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `worker_info_id` INTEGER NOT NULL, `qr_text` TEXT NOT NULL, `started_at` INTEGER NOT NULL, `started_latitude` REAL, `started_longitude` REAL, `ended_at` INTEGER, `ended_latitude` REAL, `ended_longitude` REAL)")
                    database.execSQL("CREATE TABLE IF NOT EXISTS `worker_info` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `uuid` TEXT NOT NULL, `tag` TEXT NOT NULL)")
                    // The LEFT OUTER JOIN keeps reports without a matching customer. For example,
                    // a report with customer_id 7 still appears when no customer 7 exists, with
                    // customer_name null.
                    database.execSQL("CREATE VIEW `quality_overview_report` AS SELECT quality_report.id AS report_id, quality_customer.name AS customer_name, quality_report.name AS checklist_name, quality_report.updated_at AS updated_at FROM quality_report LEFT OUTER JOIN quality_customer ON quality_report.customer_id = quality_customer.id")
                    // There is one view row per worker data row, with the worker columns null when
                    // no worker_info matches. A worker_info with no data rows does not appear at
                    // all.
                    database.execSQL("CREATE VIEW `timelog_qr_worker_info` AS SELECT worker_info.id AS worker_info_id, worker_info.uuid AS uuid, worker_info.tag AS worker_info_tag, timelog_qr_worker_data.id AS timelog_qr_worker_data_id, timelog_qr_worker_data.qr_text AS qr_text, timelog_qr_worker_data.started_at AS started_at, timelog_qr_worker_data.started_latitude AS started_latitude, timelog_qr_worker_data.started_longitude AS started_longitude, timelog_qr_worker_data.ended_at AS ended_at, timelog_qr_worker_data.ended_latitude AS ended_latitude, timelog_qr_worker_data.ended_longitude AS ended_longitude FROM timelog_qr_worker_data LEFT OUTER JOIN worker_info ON timelog_qr_worker_data.worker_info_id = worker_info.id")
                }
            }
        }
    }
}
