package common

/** A decrypted packet whose CRC32 does not match its init vector and payload. */
class InvalidCrcException(message: String) : Exception(message)
