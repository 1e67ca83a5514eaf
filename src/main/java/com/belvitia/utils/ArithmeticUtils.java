/*
 * Performs decimal arithmetic on doubles through BigDecimal and returns double results. Each
 * operand is built from Double.toString, so it holds its shortest decimal form rather than its
 * binary expansion. For example, add2(0.1, 0.2) returns 0.3 instead of 0.30000000000000004.
 * Arithmetic failures are printed and produce 0.0. Only a negative scale throws, because that
 * check runs before the try block.
 */
package com.belvitia.utils;

import java.math.BigDecimal;

/**
 * 精确运算的工具类
 *
 */
public class ArithmeticUtils {

    /** 提供精确的加法运算 */
    public static double add2(double numberOne, double numberTwo) {
        double result = 0.0;
        try {
            // A NaN or infinite argument makes Double.toString return text that BigDecimal
            // rejects, so the method returns 0.0.
            BigDecimal valueOne = new BigDecimal(Double.toString(numberOne));
            BigDecimal valueTwo = new BigDecimal(Double.toString(numberTwo));
            result = valueOne.add(valueTwo).doubleValue();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /** 提供精确的减法运算 */
    public static double subtract2(double numberOne, double numberTwo) {
        double result = 0.0;
        try {
            BigDecimal valueOne = new BigDecimal(Double.toString(numberOne));
            BigDecimal valueTwo = new BigDecimal(Double.toString(numberTwo));
            result = valueOne.subtract(valueTwo).doubleValue();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }


    /** 提供精确的乘法运算 */
    public static double multiply2(double numberOne, double numberTwo) {
        double result = 0.0;
        try {
            BigDecimal valueOne = new BigDecimal(Double.toString(numberOne));
            BigDecimal valueTwo = new BigDecimal(Double.toString(numberTwo));
            result = valueOne.multiply(valueTwo).doubleValue();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /** 默认除法运算精度 */
    private static final int DEFAULT_DIV_SCALE = 10;

    /**
     * 提供（相对）精确的除法运算，当发生除不尽的情况时，精确到小数点以后10位，以后的数字四舍五入
     *
     * @param numberOne 被除数
     * @param numberTwo 除数
     * @return 两个参数的商
     */
    public static double divideDefault(double numberOne, double numberTwo) {
        double result = 0.0;
        try {
            // The fixed scale of 10 can never trigger the negative-scale exception in divide2.
            result = divide2(numberOne, numberTwo, DEFAULT_DIV_SCALE);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * 提供（相对）精确的除法运算，当发生除不尽的情况时，由scale参数指定精度，以后的数字四舍五入
     *
     * @param numberOne 被除数
     * @param numberTwo 除数
     * @param scale 表示表示需要精确到小数点以后几位
     * @return 两个参数的商
     */
    public static double divide2(double numberOne, double numberTwo,
                                 int scale) {
        if (scale < 0) {
            throw new IllegalArgumentException(
                    "The scale must be a positive integer or zero");
        }
        double result = 0.0;
        try {
            BigDecimal valueOne = new BigDecimal(Double.toString(numberOne));
            BigDecimal valueTwo = new BigDecimal(Double.toString(numberTwo));
            // With a scale of 2, dividing 10 by 3 gives 3.33. A zero divisor throws
            // ArithmeticException, which is caught, and 0.0 is returned.
            result = valueOne.divide(valueTwo, scale, BigDecimal.ROUND_HALF_UP)
                    .doubleValue();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /** 提供精确的小数位四舍五入处理 */
    public static double roundTo(double value, int scale) {
        if (scale < 0) {
            throw new IllegalArgumentException(
                    "The scale must be a positive integer or zero");
        }
        double result = 0.0;
        try {
            BigDecimal valueOne = new BigDecimal(Double.toString(value));
            BigDecimal valueTwo = new BigDecimal("1");
            // Dividing by one at the requested scale with HALF_UP does the rounding. For example,
            // roundTo(2.345, 2) works on the exact decimal 2.345 and returns 2.35.
            result = valueOne
                    .divide(valueTwo, scale, BigDecimal.ROUND_HALF_UP)
                    .doubleValue();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }
}
