/*
 * Checks the validate methods of several record types with no server behind them. Each case fills
 * a fresh record one field at a time and expects either an InputValidationException carrying the
 * given key or no exception once the input is good. Each step fixes one fault and then expects the
 * next key, so the order of steps shows which check a record makes first.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.function.Executable;

/** The checks a user meets on the schedule, GSM, test, ETHM and video tabs. */
class RecordRulesTest
{
    private static String refused(Executable check)
    {
        // assertThrows fails the test when the check returns normally, so every call here also
        // asserts that the input was refused; the result is the key the exception carries.
        return assertThrows(InputValidationException.class, check).getMessage();
    }

    @Test
    void aTimeSlotNeedsATypeAndTwoDifferentEnds() throws Exception
    {
        TimeSlot slot = new TimeSlot();
        // A new slot has no type and is refused with key _1; the equal ends below draw key _3 only
        // after type 2 is set.
        assertEquals("inputMessTZone_1", refused(slot::validate));
        slot.type = 2;
        slot.fromTime = "3 08:00:59";
        slot.toTime = "3 08:00:59";
        assertEquals("inputMessTZone_3", refused(slot::validate));
        slot.toTime = "5 16:30:59";
        slot.validate();
        // The start value counts minutes from the start of day 1 and drops the seconds: "3
        // 08:00:59" gives (3 − 1) × 1440 + 8 × 60 = 3360.
        assertEquals(2 * 1440 + 480, slot.startValue());
    }

    @Test
    void aTimeExceptionNeedsDifferentDatesAndTimes() throws Exception
    {
        ConfigRow exception = new ConfigRow(new String[]{"", "4096", "01", "2", "08:00:00", "16:00:00", "2026-12-24", "2026-12-24", "", "0"});
        // Both dates are 2026-12-24, which draws key _3; moving toDate to 2026-12-26 lets the same
        // row pass.
        assertEquals("inputMessTZone_3", refused(exception::validate));
        exception.toDate = "2026-12-26";
        exception.validate();
        exception.type = -1;
        // A type of -1 is refused with key _1 even though the dates now differ.
        assertEquals("inputMessTZone_1", refused(exception::validate));
    }

    @Test
    void gsmNumbersAreDigitsAndAnSmsFitsInOneMessage() throws Exception
    {
        GsmTel phone = new GsmTel();
        phone.phoneNumber = "600-100";
        assertEquals("inputMessGSM_7", refused(phone::validate));
        SmsMessage sms = new SmsMessage();
        sms.recipient = "600100200";
        sms.kindCode = 0;
        sms.prefix = "01";
        // 161 characters, one more than the 160 of a single SMS.
        sms.text = "x".repeat(161);
        assertEquals("inputMessGSM_4", refused(sms::validate));
        sms.prefix = "00";
        // With prefix 00 the same over-long text draws key _2 instead of _4, so the prefix decides
        // which check answers first.
        assertEquals("inputMessGSM_2", refused(sms::validate));
    }

    @Test
    void aTestNeedsAPeriodLongerThanItsTolerance() throws Exception
    {
        TestRecord test = new TestRecord();
        assertEquals("inputMessTest_1", refused(test::validate));
        test.counterDef = 60;
        test.tolerance = 60;
        // Equal values of 60 and 60 are refused with key _2, so the period must be strictly larger
        // than the tolerance.
        assertEquals("inputMessTest_2", refused(test::validate));
    }

    @Test
    void anEthmModuleHasAFiveCharacterIdAndAnIpAddress() throws Exception
    {
        EthmRecord module = new EthmRecord();
        module.identEthm = "AB12";
        assertEquals("inputMessEthm_6", refused(module::validate));
        module.identEthm = "AB123";
        module.ip = "192.168.300.1";
        // 300 lies outside 0 to 255, the range of each part of an IPv4 address.
        assertEquals("inputMessEthm_2", refused(module::validate));
        module.ip = "192.168.1.20";
        module.validate();
    }

    @Test
    void aVideoDeviceNeedsALoginAndAnInputAnAlarmCode() throws Exception
    {
        VavRecord2 device = new VavRecord2();
        device.vavId = "K1";
        device.ident = "";
        device.password = "tajne";
        assertEquals("inputMessVAV_2", refused(device::validate));
        VavDefinition input = new VavDefinition();
        assertEquals("inputMessVAV_5", refused(input::validate));
        input.input = 1;
        input.code.kind = 2;
        assertEquals("inputMessVAV_6", refused(input::validate));
    }

    @Test
    void aPlanTitleMayRepeatOnlyOnTheEditedPlan()
    {
        PictureItem stored = new PictureItem(new String[]{"", "1", "1", "Parter"});
        PictureItem added = new PictureItem(new String[]{"", "0", "1", "Parter"});
        // Both rows carry the title Parter; the row passed second decides the answer: false for
        // the added row, true for the stored one.
        assertEquals(false, added.isDuplicate(stored, added));
        assertEquals(true, added.isDuplicate(stored, stored));
    }
}
