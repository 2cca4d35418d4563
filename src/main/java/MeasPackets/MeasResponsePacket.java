package MeasPackets;

// TEMP compile-only signatures; the real class comes from the measurement issue.
public class MeasResponsePacket {
}
