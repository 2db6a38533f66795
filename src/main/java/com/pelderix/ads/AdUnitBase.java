/*
 * Holds the per-request state of one ad unit (slot index, unit id, start time, a numeric status
 * and a timed-out flag) for subclasses that supply only getAdType. Callers move the status through
 * resetStatus (1) and markFinished (2), and isRequested and isAvailable test those two values, so
 * a fresh unit with status 0 answers false to both. reportEvent combines the stored start time,
 * index and unit id with the current clock and forwards them to ClickUtils.uploadClickInfo. Every
 * method also rewrites the two static counters, so their values are shared by all instances and
 * depend on the order of calls across them.
 */
package com.pelderix.ads;

import android.content.Context;

import java.util.concurrent.atomic.AtomicBoolean;

public abstract class AdUnitBase {
    // Counters driven by the opaque predicates mixed into each method.
    private static int opCounter = 1;
    /**
     * Static, so one pair of counters is shared by every AdUnitBase instance and subclass, and no
     * method here synchronizes on them.
     */
    private static int flowCounter;
    /**
     * Set to true by markTimedOut and never reset or read in this class; status is left untouched
     * when it is set.
     */
    protected AtomicBoolean timedOut = new AtomicBoolean(false);
    /**
     * Stays -1 until setIndex runs, and reportEvent sends whatever is stored, so an unset unit
     * reports -1.
     */
    private int index = -1;
    private String unitId;
    /**
     * Epoch milliseconds as given to setStartTime; if never set, reportEvent subtracts 0 and the
     * elapsed time equals the whole current clock value.
     */
    private long startTime = 0L;
    /**
     * Codes read or written here: 1 by resetStatus, 1 tested by isRequested, 2 set by
     * markFinished, 2 tested by isAvailable.
     */
    protected int status = 0;

    public abstract String getAdType();

    /**
     * Private reader used only by reportEvent; the counter arithmetic never touches the returned
     * value. (c & 0x55) + (c | 0x55) equals c + 0x55, so with opCounter at its initial 1
     * flowCounter becomes 86.
     */
    private long getStartTime() {
        int counter = opCounter;
        int op = (counter & 0x55) + (counter | 0x55);
        flowCounter = op % 128;
        int parity = op % 2;
        long time = this.startTime;
        int counter2 = opCounter;
        int op2 = (counter2 ^ 0xc) + ((counter2 & 0xc) << 1) - 1;
        flowCounter = op2 % 128;
        int parity2 = op2 % 2;
        return time;
    }

    public void setIndex(int index) {
        int counter = flowCounter;
        int op = (counter & 0x73) + (counter | 0x73);
        opCounter = op % 128;
        // Both arms store the argument, so the saved index does not depend on the counter parity.
        if ((op % 2 == 0 ? 27 : 63) != 27) {
            this.index = index;
        } else {
            this.index = index;
            ((AdUnitBase) null).superHashCode();
        }
    }

    public int getIndex() {
        int counter = flowCounter;
        // ((c | 0x7a) << 1) - (c ^ 0x7a) - 1 works out to c + 0x7a - 1, so with flowCounter 0
        // opCounter becomes 121; the returned index is unaffected.
        int op = ((counter | 0x7a) << 1) - (counter ^ 0x7a) - 1;
        opCounter = op % 128;
        int parity = op % 2;
        int value = this.index;
        int counter2 = opCounter;
        int op2 = (counter2 & 0x5d) + (counter2 | 0x5d);
        flowCounter = op2 % 128;
        if ((op2 % 2 != 0 ? 0 : 1) != 1) {
            ((AdUnitBase) null).superHashCode();
        }
        return value;
    }

    public void setUnitId(String unitId) {
        int counter = opCounter;
        int op = counter & 0x3b;
        int op2 = counter ^ 0x3b | op;
        int op3 = (op ^ op2) + ((op2 & op) << 1);
        flowCounter = op3 % 128;
        int parity = op3 % 2;
        // Stored without checks, so a null or empty id is kept and later sent as is by
        // reportEvent.
        this.unitId = unitId;
        int counter2 = flowCounter;
        int op4 = (counter2 & ~0xf | ~counter2 & 0xf) + ((counter2 & 0xf) << 1);
        opCounter = op4 % 128;
        if ((op4 % 2 == 0 ? 21 : 79) != 79) {
            ((AdUnitBase) null).superHashCode();
        }
    }

    public String getUnitId() {
        int counter = opCounter;
        int op = counter & 0x49;
        int op2 = counter ^ 0x49 | op;
        int op3 = (op ^ op2) + ((op2 & op) << 1);
        flowCounter = op3 % 128;
        int parity = op3 % 2;
        String id = this.unitId;
        int counter2 = opCounter;
        int op4 = (counter2 & ~0x51 | ~counter2 & 0x51) - ~((counter2 & 0x51) << 1) - 1;
        flowCounter = op4 % 128;
        int parity2 = op4 % 2;
        return id;
    }

    public void setStartTime(long startTime) {
        int counter = opCounter;
        int op = counter & 7;
        int op2 = (counter ^ 7 | op) << 1;
        int op3 = -((counter | 7) & ~op);
        int op4 = (op2 ^ op3) + ((op3 & op2) << 1);
        flowCounter = op4 % 128;
        int parity = op4 % 2;
        // Any long is accepted; a value later than the clock at report time makes reportEvent's
        // elapsed time negative.
        this.startTime = startTime;
        int op5 = flowCounter + 102 - 1;
        opCounter = op5 % 128;
        if ((op5 % 2 == 0 ? 62 : 29) != 62) {
            return;
        }
        int crash = 80 / 0;
    }

    public void markFinished() {
        int counter = opCounter;
        int op = (counter & ~0x19 | ~counter & 0x19) + ((counter & 0x19) << 1);
        flowCounter = op % 128;
        int parity = op % 2;
        // Moves the unit to status 2, so isAvailable returns true and isRequested false until
        // resetStatus runs again.
        this.status = 2;
        int counter2 = flowCounter;
        int op2 = (counter2 ^ 0x4b) + ((counter2 & 0x4b) << 1);
        opCounter = op2 % 128;
        if ((op2 % 2 == 0 ? 1 : 0) != 1) {
            return;
        }
        int length = ((Object[]) null).length;
    }

    public void markTimedOut() {
        // getAdType is called first, so the subclass must be able to answer it whenever a timeout
        // is marked.
        ErrorLogger.debug("set ad unit : " + getAdType() + " out of time");
        this.timedOut.set(true);
        int counter = opCounter;
        int op = counter & 0x71;
        int op2 = ((counter | 0x71) & ~op) + (op << 1);
        flowCounter = op2 % 128;
        if ((op2 % 2 != 0 ? 38 : 8) != 8) {
            int length = ((Object[]) null).length;
        }
    }

    /**
     * True only for status 2, whichever arm the counter parity picks.
     */
    public boolean isAvailable() {
        int counter = flowCounter;
        int op = ((counter | 0x54) << 1) - (counter ^ 0x54);
        int op2 = (op & ~0) + (op | 0xffffffff);
        opCounter = op2 % 128;
        boolean available;
        // For status 2 this condition is false on both parity arms and for any other status it is
        // true, so only status 2 reaches the branch that yields true.
        if ((op2 % 2 == 0 ? 1 : 0) != 1 ? (this.status == 2 ? 70 : 66) == 66 : (this.status == 2 ? 82 : 90) != 82) {
            int op3 = opCounter + 126 - 1;
            flowCounter = op3 % 128;
            if (op3 % 2 != 0) {}
            available = false;
        } else {
            int counter2 = opCounter;
            int op4 = ((counter2 | 0x15) << 1) - (counter2 ^ 0x15);
            flowCounter = op4 % 128;
            int parity = op4 % 2;
            int counter3 = flowCounter;
            int op5 = counter3 ^ 0x41;
            int op6 = (counter3 & 0x41) << 1;
            int op7 = ((op5 | op6) << 1) - (op6 ^ op5);
            opCounter = op7 % 128;
            if (op7 % 2 == 0) {}
            available = true;
        }
        int counter4 = flowCounter;
        int op8 = (counter4 ^ 0x47) + ((counter4 & 0x47) << 1);
        opCounter = op8 % 128;
        if ((op8 % 2 != 0 ? 0 : 1) != 0) {
            int length = ((Object[]) null).length;
        }
        return available;
    }

    public boolean isRequested() {
        int counter = opCounter;
        int op = (counter | 0x2f) << 1;
        int op2 = -(counter ^ 0x2f);
        int op3 = ((op | op2) << 1) - (op2 ^ op);
        flowCounter = op3 % 128;
        int parity = op3 % 2;
        boolean requested;
        // True exactly when status is not 1, so status 0 (never reset) and 2 (finished) both give
        // false.
        if ((this.status == 1 ? 15 : 72) != 15) {
            int counter2 = flowCounter;
            int op4 = counter2 & 0x35;
            int op5 = counter2 ^ 0x35 | op4;
            int op6 = ((op4 | op5) << 1) - (op5 ^ op4);
            opCounter = op6 % 128;
            if (op6 % 2 == 0) {}
            requested = false;
        } else {
            int counter3 = flowCounter;
            int op7 = counter3 & 0x37;
            int op8 = (counter3 | 0x37) & ~op7;
            int op9 = op7 << 1;
            int op10 = (op8 & op9) + (op8 | op9);
            opCounter = op10 % 128;
            int parity2 = op10 % 2;
            int counter4 = opCounter;
            int op11 = (counter4 | 0x3f) << 1;
            int op12 = -(counter4 ^ 0x3f);
            int op13 = ((op11 | op12) << 1) - (op12 ^ op11);
            flowCounter = op13 % 128;
            if (op13 % 2 != 0) {}
            requested = true;
        }
        int counter5 = opCounter;
        int op14 = (counter5 ^ 0x17 | counter5 & 0x17) << 1;
        int op15 = -(~counter5 & 0x17 | counter5 & ~0x17);
        int op16 = (op14 ^ op15) + ((op15 & op14) << 1);
        flowCounter = op16 % 128;
        if ((op16 % 2 != 0 ? 1 : 0) != 1) {
            return requested;
        }
        int crash = 20 / 0;
        return requested;
    }

    /**
     * Status becomes 1 (requested, as isRequested reads it), whichever arm the counter parity picks.
     */
    public void resetStatus() {
        // Overwrites any status, including 2, so a finished unit reads as requested again and
        // isAvailable turns false.
        int counter = flowCounter;
        int op = counter & 0x69;
        int op2 = counter ^ 0x69 | op;
        int op3 = ((op | op2) << 1) - (op2 ^ op);
        opCounter = op3 % 128;
        if ((op3 % 2 == 0 ? 15 : 94) != 94) {
            this.status = 1;
        } else {
            this.status = 1;
        }
    }

    public void reportEvent(Context context, String event, int code, String pid, int format) {
        // The elapsed time sent is the current clock minus the stored start: a unit started at
        // 1000 and reported at 4500 sends 3500. getStartTime and getIndex also advance the shared
        // counters, while unitId is read straight from the field.
        int op = opCounter + 7 - 1;
        int op2 = ~op + ((op & ~0) << 1);
        flowCounter = op2 % 128;
        int parity = op2 % 2;
        // Argument order follows uploadClickInfo: context, ad type, event, code, pid, format,
        // elapsed milliseconds, index, unit id.
        ClickUtils.uploadClickInfo(context, getAdType(), event, code, pid, format, System.currentTimeMillis() - getStartTime(), getIndex(), this.unitId);
        int counter = flowCounter;
        int op3 = (counter & 0x7e) + (counter | 0x7e) - 1;
        opCounter = op3 % 128;
        if ((op3 % 2 == 0 ? 66 : 40) != 66) {
            return;
        }
        ((AdUnitBase) null).superHashCode();
    }

    private int superHashCode() {
        return super.hashCode();
    }
}
