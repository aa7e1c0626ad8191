package ch.garrenia.zeiterfassung.data

/**
 * State of one queued QR timelog upload. scannedAt is in milliseconds; isStart is true for a
 * scan that started a timelog (it has no end yet).
 */
data class TimelogQRWorkerState(
    val qrText: String,
    val scannedAt: Long,
    val isStart: Boolean,
    val state: WorkerState,
    val failureDescription: String?
)
