// Stand-in of the host platform: one validation message.
package kd.bos.entity.validate;

public record ValidationErrorInfo(Object billPkId, Object pkValue, ErrorLevel level, String title, String message) {
}
