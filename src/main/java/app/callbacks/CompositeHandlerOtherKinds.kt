/*
 * Serves several unrelated callbacks from one class, with the constructor's kind choosing the
 * branch: a component factory that returns a shared entry publisher, session objects or executors;
 * an encoder that turns an event batch into bytes; an ANR logger and an empty session listener;
 * and parsers that turn a serialized key record into MAC or AEAD key objects. The kind is fixed
 * per instance, so create and parseKey each take one branch for the instance's whole life. The key
 * parsers check the type URL, parse the proto bytes, accept version 0 alone, check sizes where
 * they have limits, map the prefix ordinal to a variant and assemble the key through a builder.
 */
package app.callbacks

import aead.AeadVariant
import aead.ChaChaKeys
import aead.EaxParams
import aead.GcmParams
import aead.GcmSivParams
import aead.XChaChaKeys
import builders.KeyBuilder
import builders.ParameterBuilder
import builders.SimpleKeyBuilder
import bytes.ByteSequence
import com.google.android.datatransport.Transformer
import com.google.crypto.tink.internal.q
import com.google.crypto.tink.shaded.protobuf.ByteString
import com.google.crypto.tink.shaded.protobuf.ExtensionRegistryLite
import com.google.crypto.tink.shaded.protobuf.InvalidProtocolBufferException
import com.google.firebase.concurrent.ExecutorsRegistrar
import com.google.firebase.sessions.FirebaseSessionsRegistrar
import common.ValueHolder
import components.InstanceFactory
import config.EnabledCheck
import container.ServiceContainer
import diagnostics.AnrListener
import events.EventSink
import events.SessionEvent
import executors.SharedExecutor
import handlers.ThrowingHandler
import hooks.Hook
import keyproto.AesCmacKeyProto
import keyproto.AesEaxKeyProto
import keyproto.AesGcmKeyProto
import keyproto.AesGcmSivKeyProto
import keyproto.ChaCha20Poly1305KeyProto
import keyproto.HmacKeyProto
import keyproto.KeyPrefixType
import keyproto.XChaCha20Poly1305KeyProto
import keys.BaseKey
import mac.CmacVariants
import mac.HmacMappings
import mac.MacVariant
import platform.EntryPublisher
import platform.EntryRegistry
import platform.LibraryEntry
import reporting.EventBatch
import support.EncoderHolder
import support.FieldBuilder
import text.TextFormat
import watchdog.WrappedThrowable
import java.io.ByteArrayOutputStream
import java.io.IOException
import java.security.GeneralSecurityException
import java.security.InvalidAlgorithmParameterException

/**
 * CompositeHandler's members for library callbacks, under its original header: the Firebase
 * components factories (kinds 11, 13, 14, 25 to 27 and the shared executor), the datatransport
 * event encoder, Crashlytics' ANR and session listeners, and Tink's proto key parsers (kinds 6 to
 * 10 and 16, HMAC otherwise). They use library internals (Firebase's package-private executors,
 * FirebaseSessionsRegistrar, Tink's internal ProtoKeySerialization parsers, obfuscated names such
 * as q and ExtensionRegistryLite.a) with no public counterpart, and nothing in the app builds a
 * CompositeHandler. Out of the build (tools/left-out.txt).
 */
class CompositeHandler(private val kind: Int) : EnabledCheck, OnFailureListener, Continuation<Any?, Any?>, AnrListener, Transformer<EventBatch, ByteArray>, InstanceFactory, Hook, EventSink, ThrowingHandler {
    /**
     * Returns false whatever the kind, so any caller asking this instance through EnabledCheck is
     * told it is off.
     */
    override fun isEnabled() : Boolean {
        return false
    }
    /**
     * Encodes the batch with the shared EncoderHolder encoder into an in-memory stream and returns
     * its bytes.
     */
    override fun apply(p0: EventBatch) : ByteArray {
        val encoder = EncoderHolder.encoder
        val outputStream = ByteArrayOutputStream()
        // An IOException from the encoder is swallowed, so the caller gets no error signal.
        try {
            encoder.encode(p0, outputStream)
        } catch (e: IOException) {
            // ignored; the bytes written so far are returned
        }
        // After a failed encode this array holds whatever was written before the failure, possibly
        // nothing.
        return outputStream.toByteArray()
    }
    /**
     * Parses an AES-CMAC key record; reached from parseKey when kind is 16. Wrong input always
     * surfaces as an exception, never as a null key.
     */
    private fun parseAesCmacKey(p0: q) : BaseKey {
        // This check sits before the try, so its IllegalArgumentException reaches the caller as is
        // and is not turned into a GeneralSecurityException.
        if ((p0.b as String) != "type.googleapis.com/google.crypto.tink.AesCmacKey") {
            throw IllegalArgumentException("Wrong type URL in call to AesCmacParameters.parseParameters")
        }
        try {
            // A malformed byte string throws InvalidProtocolBufferException here, which the first
            // catch below rewraps.
            val aesCmacKey = AesCmacKeyProto.parse(p0.d as ByteString, ExtensionRegistryLite.a())
            if (aesCmacKey.version() == 0) {
                // The three fields are cleared and then given a default variant before the real
                // values go in.
                val parametersBuilder = ParameterBuilder(5)
                parametersBuilder.first = null
                parametersBuilder.second = null
                parametersBuilder.third = MacVariant.cmacDefault
                parametersBuilder.setKeySize(aesCmacKey.keyValue().size())
                val tagSize: Int = aesCmacKey.params().tagSize()
                // Tag sizes from 10 to 16 inclusive pass: 16 is accepted, while 9 or 17 throw with
                // the number appended to the message.
                if (tagSize < 10 || 16 < tagSize) {
                    throw GeneralSecurityException(
                        TextFormat.withNumber(tagSize, "Invalid tag size for AesCmacParameters: ")
                    )
                }
                parametersBuilder.second = tagSize
                parametersBuilder.third = CmacVariants.fromPrefix(p0.f as KeyPrefixType?)
                val parameters = parametersBuilder.buildParameters()
                val keyBuilder = KeyBuilder(5, false)
                keyBuilder.keyBytes = null
                keyBuilder.idRequirement = null
                keyBuilder.parameters = parameters
                val bytes = aesCmacKey.keyValue().toByteArray()
                // The key bytes are copied into a fresh ByteSequence before being wrapped, so
                // later changes to the parsed array do not reach the key.
                keyBuilder.keyBytes = ValueHolder(ByteSequence.copyOf(bytes), 9)
                // A null id requirement is passed through unchanged.
                keyBuilder.idRequirement = p0.g as Int?
                return keyBuilder.buildCmacKey()
            } else {
                // Any version other than 0 is rejected; this GeneralSecurityException is not
                // caught below and reaches the caller with this message.
                throw GeneralSecurityException("Only version 0 keys are accepted")
            }
        } catch (cause: InvalidProtocolBufferException) {
            // The proto failure is replaced by a generic message; the original exception is not
            // attached as cause.
            throw GeneralSecurityException("Parsing AesCmacKey failed")
        }
        catch (cause: IllegalArgumentException) {
            // IllegalArgumentExceptions raised inside the try, for example by the builders, become
            // GeneralSecurityException with the same generic message.
            throw GeneralSecurityException("Parsing AesCmacKey failed")
        }
    }
    /**
     * Logs the wrapped throwable at error level through the shared AppLogger, whatever the kind.
     */
    override fun onAppNotResponding(p0: WrappedThrowable?) {
        AppLogger.instance.error(p0, "ANR DETECTED")
    }
    /**
     * Session events are received and dropped.
     */
    override fun onEvent(p0: SessionEvent?) {
    }
    /**
     * Returns a different object per kind; any kind other than 11, 13, 14, 25, 26 and 27 falls
     * through to the shared executor.
     */
    override fun create(p0: ServiceContainer): Any? {
        if(kind == 11) {
            // Collects every LibraryEntry instance the container holds, to be handed to the
            // publisher.
            val entries = p0.instancesOf(LibraryEntry::class.java)
            // Shared registry, created once (double-checked locking)
            var registry = EntryRegistry.instance
            // Fast path: once the registry exists, no lock is taken.
            if (registry == null) {
                synchronized(EntryRegistry::class.java) {
                    // The instance is read again under the class lock, so two threads that both
                    // saw null still create just one registry.
                    registry = EntryRegistry.instance
                    if (registry == null) {
                        registry = EntryRegistry(0)
                        EntryRegistry.instance = registry
                    }
                }
            }
            // Each call builds a new publisher, but all of them share the one registry.
            return EntryPublisher(entries, registry)
        } else if(kind == 13) {
            // Kinds 13 and 14 call different FirebaseSessionsRegistrar factories, b and a
            // respectively.
            return FirebaseSessionsRegistrar.b(p0)
        } else if(kind == 14) {
            return FirebaseSessionsRegistrar.a(p0)
        } else if(kind == 25) {
            // Kinds 25, 26 and 27 read a, c and b in that order, not alphabetically; changing the
            // mapping changes which executor each component gets.
            return ExecutorsRegistrar.a.get()
        } else if(kind == 26) {
            return ExecutorsRegistrar.c.get()
        } else if(kind == 27) {
            return ExecutorsRegistrar.b.get()
        } else {
            // The default branch also answers for the key-parser kinds 6 to 10 and 16 if create is
            // called on them.
            return SharedExecutor.INSTANCE
        }
    }
    /**
     * Picks one key format per kind: 16 CMAC, 6 EAX, 7 GCM, 8 GCM-SIV, 9 ChaCha20-Poly1305, 10
     * XChaCha20-Poly1305, and HMAC for every other kind, including 11.
     */
    fun parseKey(p0: q): BaseKey {
        if (kind == 16) {
            return parseAesCmacKey(p0)
        } else if (kind == 6) {
            // As in the CMAC parser, a wrong type URL throws IllegalArgumentException outside the
            // try.
            if ((p0.b as String) != "type.googleapis.com/google.crypto.tink.AesEaxKey") {
                throw IllegalArgumentException("Wrong type URL in call to AesEaxParameters.parseParameters")
            }
            // Ordinal 3 leaves this unprefixed default in place.
            var any_proto = AeadVariant.eaxUnprefixed
            try {
                val key = AesEaxKeyProto.parse(p0.d as ByteString, ExtensionRegistryLite.a())
                if (key.version() == 0) { // Only version 0 keys.
                    val keySizeBytes: Int = key.keyValue().size()
                    // A 20-byte key fails here; InvalidAlgorithmParameterException is a
                    // GeneralSecurityException, so callers catching the latter also see this.
                    if (keySizeBytes != 16 && keySizeBytes != 24 && keySizeBytes != 32) {
                        throw InvalidAlgorithmParameterException(
                            String.format(
                                "Invalid key size %d; only 16-byte, 24-byte and 32-byte AES keys are supported",
                                keySizeBytes
                            )
                        )
                    }

                    val ivSize: Int = key.params().ivSize()
                    // The IV must be 12 or 16 bytes; any other size, such as 8, throws.
                    if (ivSize != 12 && ivSize != 16) {
                        throw GeneralSecurityException(
                            String.format(
                                "Invalid IV size in bytes %d; acceptable values have 12 or 16 bytes",
                                ivSize
                            )
                        )
                    }

                    // Validate output prefix type.
                    val prefixType = p0.f as KeyPrefixType
                    // Ordinal 1 selects the prefixed variant, 2 and 4 the compat variant, 3 keeps
                    // the unprefixed one, and any other ordinal, such as 0, throws with the type's
                    // label.
                    when (prefixType.ordinal) {
                        1 -> any_proto = AeadVariant.eaxPrefixed
                        2 -> any_proto = AeadVariant.eaxCompat
                        3 -> {}
                        4 -> any_proto = AeadVariant.eaxCompat
                        else -> throw GeneralSecurityException(
                            "Unable to parse OutputPrefixType: " + prefixType.label()
                        )
                    }
                    // The tag size is fixed at 16 bytes; the record's own params supply only the
                    // IV size.
                    val parameters = EaxParams(
                        keySizeBytes,
                        ivSize,
                        16,
                        any_proto
                    )
                    // Cleared and filled in the same order as the CMAC builder: parameters, then
                    // copied key bytes, then the id requirement.
                    val keyBuilder = KeyBuilder(4, false)
                    keyBuilder.keyBytes = null
                    keyBuilder.idRequirement = null
                    keyBuilder.parameters = parameters
                    keyBuilder.keyBytes = ValueHolder(ByteSequence.copyOf(key.keyValue().toByteArray()), 9)
                    keyBuilder.idRequirement = p0.g as Int?
                    return keyBuilder.buildEaxKey()
                } else {
                    throw GeneralSecurityException("Only version 0 keys are accepted")
                }
            } catch (cause: InvalidProtocolBufferException) {
                // Only proto parse failures are rewrapped; the size, prefix and version exceptions
                // above propagate with their own messages.
                throw GeneralSecurityException("Parsing AesEaxcKey failed")
            }
        } else if (kind == 7) {
            if ((p0.b as String) != "type.googleapis.com/google.crypto.tink.AesGcmKey") {
                throw IllegalArgumentException("Wrong type URL in call to AesGcmParameters.parseParameters")
            }
            // Same prefix mapping as EAX, using the GCM variants.
            var variant = AeadVariant.gcmUnprefixed
            try {
                val key = AesGcmKeyProto.parse(p0.d as ByteString, ExtensionRegistryLite.a())
                if (key.version() == 0) { // Only version 0 keys.
                    val keySizeBytes: Int = key.keyValue().size()
                    if (keySizeBytes != 16 && keySizeBytes != 24 && keySizeBytes != 32) {
                        throw InvalidAlgorithmParameterException(
                            String.format(
                                "Invalid key size %d; only 16-byte, 24-byte and 32-byte AES keys are supported",
                                keySizeBytes
                            )
                        )
                    }
                    val prefixType = p0.f as KeyPrefixType
                    when (prefixType.ordinal) {
                        1 -> variant = AeadVariant.gcmPrefixed
                        2 -> variant = AeadVariant.gcmCompat
                        3 -> {}
                        4 -> variant = AeadVariant.gcmCompat
                        else -> throw GeneralSecurityException(
                            "Unable to parse OutputPrefixType: " + prefixType.label()
                        )
                    }
                    // Unlike EAX, the IV size is fixed at 12 and not read from the record; the tag
                    // stays 16.
                    val parameters = GcmParams(
                        keySizeBytes,
                        12,
                        16,
                        variant
                    )
                    // Here the generic ParameterBuilder holds the parameters in first, the key
                    // bytes in second and the id requirement in third.
                    val keyBuilder = ParameterBuilder(4)
                    keyBuilder.second = null
                    keyBuilder.third = null
                    keyBuilder.first = parameters
                    keyBuilder.second = ValueHolder(ByteSequence.copyOf(key.keyValue().toByteArray()), 9)
                    keyBuilder.third = p0.g as Int?
                    return keyBuilder.buildKey()
                } else {
                    throw GeneralSecurityException("Only version 0 keys are accepted")
                }
            } catch (cause: InvalidProtocolBufferException) {
                throw GeneralSecurityException("Parsing AesGcmKey failed")
            }
        } else if (kind == 8) {
            if ((p0.b as String) != "type.googleapis.com/google.crypto.tink.AesGcmSivKey") {
                throw IllegalArgumentException("Wrong type URL in call to AesGcmSivParameters.parseParameters")
            }
            var any_proto = AeadVariant.gcmSivUnprefixed
            try {
                val key = AesGcmSivKeyProto.parse(p0.d as ByteString, ExtensionRegistryLite.a())
                if (key.version() == 0) { // Only version 0 keys.
                    val keySizeBytes: Int = key.keyValue().size()
                    // GCM-SIV accepts 16 or 32 bytes; a 24-byte key that GCM and EAX accept is
                    // refused here.
                    if (keySizeBytes != 16 && keySizeBytes != 32) {
                        throw InvalidAlgorithmParameterException(
                            String.format(
                                "Invalid key size %d; only 16-byte and 32-byte AES keys are supported",
                                keySizeBytes
                            )
                        )
                    }
                    val prefixType = p0.f as KeyPrefixType
                    when (prefixType.ordinal) {
                        1 -> any_proto = AeadVariant.gcmSivPrefixed
                        2 -> any_proto = AeadVariant.gcmSivCompat
                        3 -> {}
                        4 -> any_proto = AeadVariant.gcmSivCompat
                        else -> throw GeneralSecurityException(
                            "Unable to parse OutputPrefixType: " + prefixType.label()
                        )
                    }
                    // Only the key size and variant feed the GCM-SIV parameters; no IV or tag size
                    // is taken from the record.
                    val parameters = GcmSivParams(
                        keySizeBytes,
                        any_proto
                    )
                    // SimpleKeyBuilder is filled the same way as the other builders before
                    // buildGcmSivKey assembles the key.
                    val keyBuilder = SimpleKeyBuilder()
                    keyBuilder.keyBytes = null
                    keyBuilder.idRequirement = null
                    keyBuilder.parameters = parameters
                    keyBuilder.keyBytes = ValueHolder(ByteSequence.copyOf(key.keyValue().toByteArray()), 9)
                    keyBuilder.idRequirement = p0.g as Int?
                    return keyBuilder.buildGcmSivKey()
                } else {
                    throw GeneralSecurityException("Only version 0 keys are accepted")
                }
            } catch (cause: InvalidProtocolBufferException) {
                throw GeneralSecurityException("Parsing AesGcmSivKey failed")
            }
        } else if (kind == 9) {
            if ((p0.b as String) != "type.googleapis.com/google.crypto.tink.ChaCha20Poly1305Key") {
                throw IllegalArgumentException("Wrong type URL in call to ChaCha20Poly1305Parameters.parseParameters")
            }
            try {
                val key = ChaCha20Poly1305KeyProto.parse(p0.d as ByteString, ExtensionRegistryLite.a())
                if (key.version() == 0) { // Only version 0 keys.
                    val prefixType = p0.f as KeyPrefixType
                    // Starts as null; every ordinal that is not mapped throws, so a non-null
                    // variant always reaches ChaChaKeys.create.
                    var any_proto: AeadVariant? = null
                    when (prefixType.ordinal) {
                        1 -> any_proto = AeadVariant.chachaPrefixed
                        2 -> any_proto = AeadVariant.chachaCompat
                        3 -> any_proto = AeadVariant.chachaUnprefixed
                        4 -> any_proto = AeadVariant.chachaCompat
                        else -> throw GeneralSecurityException(
                            "Unable to parse OutputPrefixType: " + prefixType.label()
                        )
                    }
                    // No key-size check happens in this branch; the copied bytes and id go
                    // straight to ChaChaKeys.create.
                    return ChaChaKeys.create(
                        any_proto,
                        ValueHolder(ByteSequence.copyOf(key.keyValue().toByteArray()), 9),
                        p0.g as Int?
                    )
                } else {
                    throw GeneralSecurityException("Only version 0 keys are accepted")
                }
            } catch (cause: InvalidProtocolBufferException) {
                throw GeneralSecurityException("Parsing ChaCha20Poly1305Key failed")
            }
        } else if (kind == 10) {
            if ((p0.b as String) != "type.googleapis.com/google.crypto.tink.XChaCha20Poly1305Key") {
                throw IllegalArgumentException("Wrong type URL in call to XChaCha20Poly1305Parameters.parseParameters")
            }
            try {
                val key = XChaCha20Poly1305KeyProto.parse(p0.d as ByteString, ExtensionRegistryLite.a())
                if (key.version() == 0) { // Only version 0 keys.
                    val prefixType = p0.f as KeyPrefixType
                    // Same ordinal mapping as the ChaCha20 branch, with the XChaCha variants.
                    var any_proto: AeadVariant? = null
                    when (prefixType.ordinal) {
                        1 -> any_proto = AeadVariant.xchachaPrefixed
                        2 -> any_proto = AeadVariant.xchachaCompat
                        3 -> any_proto = AeadVariant.xchachaUnprefixed
                        4 -> any_proto = AeadVariant.xchachaCompat
                        else -> throw GeneralSecurityException(
                            "Unable to parse OutputPrefixType: " + prefixType.label()
                        )
                    }
                    // As in the ChaCha20 branch, the key length is not checked here before
                    // XChaChaKeys.create.
                    return XChaChaKeys.create(
                        any_proto,
                        ValueHolder(ByteSequence.copyOf(key.keyValue().toByteArray()), 9),
                        p0.g as Int?
                    )
                } else {
                    throw GeneralSecurityException("Only version 0 keys are accepted")
                }
            } catch (cause: InvalidProtocolBufferException) {
                throw GeneralSecurityException("Parsing XChaCha20Poly1305Key failed")
            }
        } else {
            // The fallback branch: any kind not listed above lands here, so a wrong kind shows up
            // as an HMAC type-URL error.
            if ((p0.b as String) != "type.googleapis.com/google.crypto.tink.HmacKey") {
                throw IllegalArgumentException(
                    "Wrong type URL in call to HmacProtoSerialization.parseKey"
                )
            }
            try {
                val key = HmacKeyProto.parse(p0.d as ByteString, ExtensionRegistryLite.a())
                if (key.version() == 0) { // Only version 0 keys.
                    // Fields are cleared and the default variant is set before the record's values
                    // replace them.
                    val paramsBuilder = FieldBuilder(7, false)
                    paramsBuilder.keySize = null
                    paramsBuilder.tagSize = null
                    paramsBuilder.hashType = null
                    paramsBuilder.variant = MacVariant.hmacDefault
                    // Key and tag sizes are not range-checked in this method; both go to
                    // paramsBuilder.build() as read.
                    paramsBuilder.keySize = key.keyValue().size()
                    paramsBuilder.tagSize = key.params().tagSize()
                    // The hash and the variant are mapped through HmacMappings; an exception
                    // raised there is converted by the catches below only if it is an
                    // IllegalArgumentException.
                    paramsBuilder.hashType = HmacMappings.hashFrom(key.params().hash())
                    paramsBuilder.variant = HmacMappings.variantFrom(p0.f as KeyPrefixType?)
                    val params = paramsBuilder.build()
                    val keyBuilder = SimpleKeyBuilder()
                    keyBuilder.keyBytes = null
                    keyBuilder.idRequirement = null
                    keyBuilder.parameters = params
                    keyBuilder.keyBytes = ValueHolder(ByteSequence.copyOf(key.keyValue().toByteArray()), 9)
                    keyBuilder.idRequirement = p0.g as Int?
                    return keyBuilder.buildHmacKey()
                } else {
                    throw GeneralSecurityException("Only version 0 keys are accepted")
                }
            } catch (cause: InvalidProtocolBufferException) {
                throw GeneralSecurityException("Parsing HmacKey failed")
            } catch (cause: IllegalArgumentException) {
                // An IllegalArgumentException from the mappings or builders inside the try
                // surfaces as GeneralSecurityException, the same as a proto failure.
                throw GeneralSecurityException("Parsing HmacKey failed")
            }
        }
    }
}
