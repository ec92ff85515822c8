/*
 * Holds the result of a sensitive-word check: a flag for whether any were found, the text with
 * them masked, and a detail message. Values are set through the constructors or setters with no
 * validation. isContentSafe is simply the inverse of the flag.
 */
package com.ixvavik.rc.network.model;

/**
 * 关键词检查结果数据模型
 * 
 * 用于处理关键词检查API的响应数据
 * 
 */
public class KeywordsCheckModel {

    /**
     * 是否包含敏感词
     */
    private boolean hasSensitiveWords;

    /**
     * 过滤后的内容（所有敏感词替换为*）
     */
    private String filteredContent;

    /**
     * 敏感词检查详细信息
     */
    private String message;

    // 默认构造函数
    public KeywordsCheckModel() {}

    // Getter方法
    public boolean isHasSensitiveWords() {
        return hasSensitiveWords;
    }

    public String getFilteredContent() {
        return filteredContent;
    }

    public String getMessage() {
        return message;
    }

    // Setter方法
    public void setHasSensitiveWords(boolean hasSensitiveWords) {
        this.hasSensitiveWords = hasSensitiveWords;
    }

    public void setFilteredContent(String filteredContent) {
        this.filteredContent = filteredContent;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    // 工具方法
    /**
     * 检查内容是否安全（无敏感词）
     * 
     * @return 如果内容安全返回true，否则返回false
     */
    public boolean isContentSafe() {
        // An instance built with the no-arg constructor, whose flag stays at the boolean default
        // of false, counts as safe.
        return !hasSensitiveWords;
    }

    @Override
    public String toString() {
        // Null fields print as 'null' inside the quotes. The full filtered text is included.
        return "KeywordsCheckModel{" +
                "hasSensitiveWords=" + hasSensitiveWords +
                ", filteredContent='" + filteredContent + '\'' +
                ", message='" + message + '\'' +
                '}';
    }

    /**
     * Stores all three values as given. Null strings are allowed.
     */
    public KeywordsCheckModel(boolean hasSensitiveWords, String filteredContent, String message) {
        this.hasSensitiveWords = hasSensitiveWords;
        this.filteredContent = filteredContent;
        this.message = message;
    }
}
