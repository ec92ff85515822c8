package standin;

import android.content.Context;
import android.hardware.ConsumerIrManager;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.annotation.Resetter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Stand-in for the phone's IR emitter (a device): a Robolectric shadow of ConsumerIrManager, registered for the tests
 * and the launcher in robolectric.properties. It reports an emitter with a 30–60 kHz carrier range and records every
 * transmitted frequency and pattern, so a run can show what was sent. {@link #setHasEmitter(boolean)} switches it to a
 * phone without an emitter.
 */
@Implements(ConsumerIrManager.class)
public class ShadowConsumerIrManager {

    /** One transmit call. */
    public static final class Transmission {
        public final int carrierFrequency;
        public final int[] pattern;

        Transmission(int carrierFrequency, int[] pattern) {
            this.carrierFrequency = carrierFrequency;
            this.pattern = pattern.clone();
        }
    }

    private static final List<Transmission> SENT = Collections.synchronizedList(new ArrayList<>());
    private static volatile boolean hasEmitter = true;

    @RealObject
    private ConsumerIrManager realManager;

    @Implementation
    protected void __constructor__(Context context) {
        // no system service behind it: the shadow is the emitter
    }

    @Implementation
    protected boolean hasIrEmitter() {
        return hasEmitter;
    }

    @Implementation
    protected void transmit(int carrierFrequency, int[] pattern) {
        if (!hasEmitter) {
            throw new UnsupportedOperationException("no IR emitter");
        }
        SENT.add(new Transmission(carrierFrequency, pattern));
    }

    @Implementation
    protected ConsumerIrManager.CarrierFrequencyRange[] getCarrierFrequencies() {
        if (!hasEmitter) {
            return null;
        }
        return new ConsumerIrManager.CarrierFrequencyRange[] {realManager.new CarrierFrequencyRange(30000, 60000)};
    }

    public static void setHasEmitter(boolean emitter) {
        hasEmitter = emitter;
    }

    public static List<Transmission> getTransmissions() {
        synchronized (SENT) {
            return new ArrayList<>(SENT);
        }
    }

    public static Transmission getLastTransmission() {
        synchronized (SENT) {
            return SENT.isEmpty() ? null : SENT.get(SENT.size() - 1);
        }
    }

    /** Back to a fresh phone with an emitter and nothing sent (Robolectric calls it between tests). */
    @Resetter
    public static void reset() {
        SENT.clear();
        hasEmitter = true;
    }
}
