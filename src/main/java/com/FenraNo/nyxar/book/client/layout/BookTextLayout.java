package com.FenraNo.nyxar.book.client.layout;

import java.util.List;
import java.util.Objects;

import net.minecraft.client.gui.Font;
import net.minecraft.network.chat.FormattedText;
import net.minecraft.util.FormattedCharSequence;

/**
 * 世界书页通用文本排版工具。
 * <p>
 * 负责把 {@link FormattedText} 稳定地折行为多行文本，避免调用方直接依赖 Minecraft
 * 文本拆行细节。该工具只处理本模组书页布局使用到的文本块，不参与逐字符渲染。
 */
public final class BookTextLayout {
    private BookTextLayout() {
    }

    /**
     * 按指定宽度折行富文本。
     *
     * @param font 字体渲染器
     * @param text 待排版文本
     * @param maxWidth 每行最大像素宽度
     * @param lineHeight 每行像素高度
     * @return 折行后的文本块
     */
    public static WrappedText wrap(Font font, FormattedText text, int maxWidth, int lineHeight) {
        Objects.requireNonNull(font);
        Objects.requireNonNull(text);
        // A non-positive width gives an empty block of width 0 and height 0 without calling
        // font.split.
        if (maxWidth <= 0) {
            return new WrappedText(List.of(), 0, lineHeight);
        }
        List<FormattedCharSequence> lines = font.split(text, maxWidth);
        return new WrappedText(List.copyOf(lines), maxWidth, lineHeight);
    }

    /**
     * 按指定宽度折行纯文本。
     *
     * @param font 字体渲染器
     * @param text 待排版文本
     * @param maxWidth 每行最大像素宽度
     * @param lineHeight 每行像素高度
     * @return 折行后的文本块
     */
    public static WrappedText wrap(Font font, String text, int maxWidth, int lineHeight) {
        // The plain string is wrapped without any style.
        return wrap(font, FormattedText.of(text), maxWidth, lineHeight);
    }

    /**
     * 折行完成后的文本块。
     *
     * @param lines 可渲染的文本行
     * @param width 实际使用的最大宽度
     * @param lineHeight 单行高度
     */
    public record WrappedText(List<FormattedCharSequence> lines, int width, int lineHeight) {
        /**
         * 获取文本块总高度。
         *
         * @return 总高度像素
         */
        public int height() {
            // There is no extra spacing between lines. Three lines at 9 px give 27.
            return lines.size() * lineHeight;
        }

        /**
         * 判断是否没有可渲染文本。
         *
         * @return 没有文本时返回 true
         */
        public boolean isEmpty() {
            return lines.isEmpty();
        }

        /**
         * 获取指定行。
         *
         * @param index 行索引
         * @return 可渲染文本行
         */
        public FormattedCharSequence line(int index) {
            // No clamping: an out-of-range index throws from List.get.
            return lines.get(index);
        }
    }
}
