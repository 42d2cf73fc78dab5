package com.bririvan.util;

/**
 * 이미지 처리 도구 (APPInfo 가 생성만 한다)
 */
public class ImageUtil {
}
