/*
 * Packs the 12-bit masks of a list of PermissionSegment values into one PermissionBitmask, most
 * significant bit first and in list order. All writes go through a single running bitIndex, so the
 * values sit back to back with no padding.
 */
package app.permission.util;

import java.util.List;

import bits.PermissionBitmask;

public abstract class PermissionBitmaskEncoder {

    /**
     * 将分段列表编码为位掩码，每个值占 12 位，高位在前
     *
     * 第 1 段只写入 SECOND，后续每段写入 FIRST，SECOND 不为空时再写入 SECOND
     */
    public static PermissionBitmask encode(List segments) {
        // Sizing assumes every segment but the last has a SECOND. For example, 3 segments with the
        // last holding a SECOND give 6 - 1 = 5 values (60 bits), and without it 6 - 2 = 4 values.
        // An empty list throws IndexOutOfBoundsException from get(-1).
        int totalSegments = segments.size() * 2;

        // 第 1 段只写一个值；最后一段没有 SECOND 时再少一个值
        PermissionSegment lastSegment = (PermissionSegment) segments.get(segments.size() - 1);
        if (lastSegment.getSecond() == null) {
            totalSegments -= 2;
        } else {
            totalSegments -= 1;
        }

        PermissionBitmask result = new PermissionBitmask(totalSegments * 12);
        int bitIndex = 0;

        // 第 1 段：只编码 SECOND，前 12 位
        PermissionSegment firstSegment = (PermissionSegment) segments.get(0);
        // The first segment's FIRST is never written, and its SECOND must be non-null.
        int firstCode = firstSegment.getSecond().getMask();
        // Only bits 11 to 0 are written, so higher mask bits are dropped; for example, mask 5 sets
        // positions 9 and 11 of this 12-bit slot.
        for (int bit = 11; bit >= 0; bit--) {
            if ((firstCode & (1 << bit)) != 0) {
                result.set(bitIndex);
            }
            bitIndex++;
        }

        // 后续段：编码 FIRST 和 SECOND
        for (int seg = 1; seg < segments.size(); seg++) {
            PermissionSegment currentSegment = (PermissionSegment) segments.get(seg);

            // 编码 FIRST（占 12 位）
            int firstCodeValue = currentSegment.getFirst().getMask();
            for (int bit = 11; bit >= 0; bit--) {
                if ((firstCodeValue & (1 << bit)) != 0) {
                    result.set(bitIndex);
                }
                bitIndex++;
            }

            // 编码 SECOND（为空时跳过）
            if (currentSegment.getSecond() != null) {
                int secondCode = currentSegment.getSecond().getMask();
                for (int bit = 11; bit >= 0; bit--) {
                    if ((secondCode & (1 << bit)) != 0) {
                        result.set(bitIndex);
                    }
                    bitIndex++;
                }
            }
        }

        return result;
    }
}
