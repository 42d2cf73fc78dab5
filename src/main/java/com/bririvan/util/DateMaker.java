package com.bririvan.util;

import java.util.Calendar;
import java.util.GregorianCalendar;

/**
 * Holds one timestamp as string fields and formats it as "yyyyMMddHHmmss" or as "yyyy-MM-dd
 * HH:mm:ss".
 */
public class DateMaker {

    
    public String year , mon , day , hour ; 
    public String minute ;
    public String second ;
    
    /**
     * Captures the current local time with each field padded to two digits. Month is
     * Calendar.MONTH plus 1 because Calendar counts months from 0.
     */
    public DateMaker (){
         Calendar oCalendar = Calendar .getInstance( );                      // 현재 날짜/시간 등의 각종 정보 얻기         
         int iyear = oCalendar .get(Calendar.YEAR);  // 연도 얻어오기         
         int imon = oCalendar .get(Calendar.MONTH) + 1;  // 월 얻어오기         
         int iday = oCalendar .get(Calendar.DAY_OF_MONTH);  // 일 얻어오기         
         int ihour = oCalendar .get(Calendar.HOUR_OF_DAY);  // 시간 얻어오기         
         int iminute = oCalendar .get(Calendar.MINUTE);  // 분 얻어오기         
         int isecond = oCalendar .get(Calendar.SECOND);  // 초 얻어오기 
         
         //month,min,sec 는 1월 -> 01 , 0분,0초 ->00 으로 뜨게 하기 위해
         if(imon <10){
        	 this.mon = "0"+imon;
         }else{
        	 mon = imon+"";
         }
         if(iday < 10){
        	 this.day = "0"+iday;
         }else{
        	 this.day = iday+"";
         }
         if(ihour < 10){
        	 this.hour = "0"+ihour;
         }else{
        	 this.hour = ihour+"";
         }
         if(iminute < 10){
        	 this.minute = "0"+iminute;
         }else{
        	 this.minute = iminute+"";
         }
         
         if(isecond < 10){
        	 this.second = "0"+isecond;
         }else{
        	 this.second = isecond+"";
         }
         
         this.year = iyear+"";
         
    }
    
    /*
     * 생성자에 보내온 String 쪼개기
     */
    public DateMaker(String date){
        // "0" means no date and yields all-zero fields. Any input shorter than 14 characters is
        // read as yyyyMMdd with time 00:00:00. It therefore needs at least 8 characters, or
        // substring throws.
        if(date.equals("0")){
        	 this.year = "0000";
             this.mon = "00";
             this.day = "00";
             this.hour = "00";
             this.minute = "00";
             this.second = "00";
        }else{
        	if(date.length()<14){
           	 this.year = date.substring(0,4);
                this.mon = date.substring(4, 6);
                this.day = date.substring(6,8);
                this.hour = "00";
                this.minute = "00";
                this.second = "00"; 
           }else{
	            this.year = date.substring(0,4);
	            this.mon = date.substring(4, 6);
	            this.day = date.substring(6,8);
	            this.hour = date.substring(8,10);
	            this.minute = date.substring(10,12);
	            this.second = date.substring(12,14);
            }
        }
   }
   
   /**
    * second stays null here, so getDate and the calendar methods throw NumberFormatException until
    * it is set.
    */
   public DateMaker(String year , String mon , String day , String hour , String minute){
       this.year = year;
       this.mon = mon;
       this.day = day;
       this.hour = hour;
       this.minute = minute;
   }
   
   public String getDate(){
	   // The fields may already be padded, and makedate pads numbers under 10 again.
	   return makedate(year, "" + Integer.valueOf(mon), "" + Integer.valueOf(day), "" + Integer.valueOf(hour),
			   "" + Integer.valueOf(minute), "" + Integer.valueOf(second));
   }

   
   /**
    * Expects unpadded numbers: any value under 10 gets one leading zero, e.g. mon "3" becomes
    * "03". year is used as given.
    */
   public String makedate(String year , String mon , String day ,String hour , String minute ,String seconds){

        if(Integer.valueOf(mon)<10)
            mon = "0"+mon;
        if(Integer.valueOf(day)<10)
            day = "0"+day;
        if(Integer.valueOf(hour)<10)
            hour = "0"+hour;
        if(Integer.valueOf(minute)<10)
            minute = "0"+minute;
        if(Integer.valueOf(seconds)<10)
            seconds = "0"+seconds;
        
         String datetimeKey = year + mon + day + hour + minute + seconds;

         return datetimeKey;
  }

   public String makedate(String year , String mon , String day){

       if(Integer.valueOf(mon)<10)
           mon = "0"+mon;
       if(Integer.valueOf(day)<10)
           day = "0"+day;

        String datetimeKey = year + mon + day ;

        return datetimeKey;
 }
   
   public String nowDate(){
	   Calendar oCalendar = Calendar .getInstance( );                     // 현재 날짜/시간 등의 각종 정보 얻기                   
       String year = Integer.toString(oCalendar .get(Calendar.YEAR)) ;  // 연도 얻어오기                   
       String mon = Integer.toString( oCalendar .get(Calendar.MONTH) + 1) ;              // 1더해야 현재 월   
       String day = Integer.toString( oCalendar .get(Calendar.DAY_OF_MONTH)) ;// 일 얻어오기                  
       String hour = Integer.toString( oCalendar .get(Calendar.HOUR_OF_DAY)) ;// 시간 얻어오기                  
       String minute = Integer.toString( oCalendar .get(Calendar.MINUTE)) ;// 분 얻어오기                  
       String second = Integer.toString( oCalendar .get(Calendar.SECOND)) ;// 초 얻어오기  
       
       return makedate(year,mon,day,hour,minute,second);
   }
   
   /**
    * mSecond may be negative. The calendar carries overflow into minutes, hours and days, e.g.
    * 23:59:50 plus "15" gives 00:00:05 on the next day.
    */
   public String setLimitDate(String mSecond){
	  GregorianCalendar cal = new GregorianCalendar();
	  cal.set(Integer.valueOf(this.year),Integer.valueOf(this.mon)-1,Integer.valueOf(this.day),Integer.valueOf(this.hour),
			  Integer.valueOf(this.minute),Integer.valueOf(this.second));
	  cal.add(Calendar.SECOND,Integer.valueOf(mSecond));
	  
	  String year = Integer.toString( cal.get( Calendar.YEAR ));// 년. Calendar.YEAR 대신 1을 넣어도 된다.
      String mon = Integer.toString( cal.get(Calendar.MONTH) + 1) ;// 월. Calendar.MONTH 대신 2를 넣어도 된다. 1더해야 현재 월
      String day = Integer.toString( cal.get(Calendar.DAY_OF_MONTH)) ;// 일. Calendar.DAY_OF_MONTH 대신 5를 넣어도 된다
      String hour = Integer.toString( cal.get(Calendar.HOUR_OF_DAY));// hour
      String minute =Integer.toString( cal.get(Calendar.MINUTE));// minute
      String second =Integer.toString( cal.get(Calendar.SECOND));// second
     
     return makedate(year,mon,day,hour,minute,second);
   }
   
   //저장된 시각부터 10분 후
   public String setAfter10Min(){
	  // Seconds in the result are always 0, and the result uses the hyphenated server format.
	  GregorianCalendar cal = new GregorianCalendar();
	  cal.set(Integer.valueOf(this.year),Integer.valueOf(this.mon)-1,Integer.valueOf(this.day),Integer.valueOf(this.hour),
			  Integer.valueOf(this.minute),Integer.valueOf(this.second));
	  cal.add(Calendar.MINUTE,10);
	  
	  String year = Integer.toString( cal.get( Calendar.YEAR ));// 년. Calendar.YEAR 대신 1을 넣어도 된다.
     String mon = Integer.toString( cal.get(Calendar.MONTH) + 1) ;// 월. Calendar.MONTH 대신 2를 넣어도 된다. 1더해야 현재 월
     String day = Integer.toString( cal.get(Calendar.DAY_OF_MONTH)) ;// 일. Calendar.DAY_OF_MONTH 대신 5를 넣어도 된다
     String hour = Integer.toString( cal.get(Calendar.HOUR_OF_DAY));// hour
     String minute =Integer.toString( cal.get(Calendar.MINUTE));// minute
     String second = "0";// second
    
    return makeServerDate(year, mon, day, hour, minute, second);
  }
 
	//***************************************
	//저장된 날짜에서 DAY일 후를 구하는 함수
	//***************************************    
    public String setAfterDay(int DAY){
 	  GregorianCalendar cal = new GregorianCalendar();
 	  cal.set(Integer.valueOf(this.year),Integer.valueOf(this.mon)-1,Integer.valueOf(this.day),Integer.valueOf(this.hour),
 			  Integer.valueOf(this.minute),Integer.valueOf(this.second));
 	  // Calendar.DATE rolls over month and year, e.g. day 30 of a 30-day month plus 1 gives day 1
 	  // of the next month.
 	  cal.add(Calendar.DATE,DAY);
 	  
 	  String year = Integer.toString( cal.get( Calendar.YEAR ));// 년. Calendar.YEAR 대신 1을 넣어도 된다.
      String mon = Integer.toString( cal.get(Calendar.MONTH) + 1) ;// 월. Calendar.MONTH 대신 2를 넣어도 된다. 1더해야 현재 월
      String day = Integer.toString( cal.get(Calendar.DAY_OF_MONTH)) ;// 일. Calendar.DAY_OF_MONTH 대신 5를 넣어도 된다
      String hour ;
      	hour = Integer.toString( cal.get(Calendar.HOUR_OF_DAY));// hour
      String minute =Integer.toString( cal.get(Calendar.MINUTE));// minute
      String second =Integer.toString( cal.get(Calendar.SECOND));// second
     
      return makedate(year,mon,day,hour,minute,second);
   }
    
 
   //10분 이후 타이머를 만드는 함수
   public String setAfter10Min(String min){
	  if(min.equals("10")){
		  min = "0";
	  }
	  GregorianCalendar cal = new GregorianCalendar();
	  cal.set(Integer.valueOf(this.year),Integer.valueOf(this.mon)-1,Integer.valueOf(this.day),Integer.valueOf(this.hour),
			  Integer.valueOf(this.minute),Integer.valueOf(this.second));
	  cal.add(Calendar.MINUTE,10);
	  
	  String year = Integer.toString( cal.get( Calendar.YEAR ));// 년. Calendar.YEAR 대신 1을 넣어도 된다.
     String mon = Integer.toString( cal.get(Calendar.MONTH) + 1) ;// 월. Calendar.MONTH 대신 2를 넣어도 된다. 1더해야 현재 월
     String day = Integer.toString( cal.get(Calendar.DAY_OF_MONTH)) ;// 일. Calendar.DAY_OF_MONTH 대신 5를 넣어도 된다
     String hour = Integer.toString( cal.get(Calendar.HOUR_OF_DAY));// hour
     String minute =Integer.toString( cal.get(Calendar.MINUTE));// minute
     // A single-digit minute (0-9) is replaced outright by min. Otherwise its tens digit is kept
     // and min replaces the ones digit.
     if(minute.length()<2){
    	 minute = min;
     }else{
    	 minute = minute.substring(0,1)+min; 
     }
     String second = "0";// second
     String tmpmin = minute;
     // When the hour has wrapped, the new minute is compared after adding 60. Example: stored
     // 12:55 with "2" gives 13:05, which becomes minute 2 and is compared as 62, a gap of 7.
     if(Integer.valueOf(tmpmin)<Integer.valueOf(this.minute)){
    	 tmpmin = Integer.toString(Integer.valueOf(tmpmin)+60);
     }
     // Keeps the result at least 7 minutes after the stored minute. Example: stored 12:34 with "0"
     // first gives 12:40, only 6 later, so another 10 minutes make it 12:50.
     if((Integer.valueOf(tmpmin)-Integer.valueOf(this.minute))<7){
    	 cal.add(Calendar.MINUTE,10);
   	  	
   	 	year = Integer.toString( cal.get( Calendar.YEAR ));// 년. Calendar.YEAR 대신 1을 넣어도 된다.
   	 	mon = Integer.toString( cal.get(Calendar.MONTH) + 1) ;// 월. Calendar.MONTH 대신 2를 넣어도 된다. 1더해야 현재 월
   	 	day = Integer.toString( cal.get(Calendar.DAY_OF_MONTH)) ;// 일. Calendar.DAY_OF_MONTH 대신 5를 넣어도 된다
   	 	hour = Integer.toString( cal.get(Calendar.HOUR_OF_DAY));// hour
   	 	minute =Integer.toString( cal.get(Calendar.MINUTE));// minute
   	 	if(minute.length()<2){
       	 minute = min;
   		}else{
   		 minute = minute.substring(0,1)+min; 
   		}
     }
     return makeServerDate(year, mon, day, hour, minute, second);
   }
   
   /**
    * Uses the same zero padding as makedate, joined as "yyyy-MM-dd HH:mm:ss".
    */
   public String makeServerDate(String year , String mon , String day ,String hour , String minute ,String seconds){

       if(Integer.valueOf(mon)<10)
           mon = "0"+mon;
       if(Integer.valueOf(day)<10)
           day = "0"+day;
       if(Integer.valueOf(hour)<10)
           hour = "0"+hour;
       if(Integer.valueOf(minute)<10)
           minute = "0"+minute;
       if(Integer.valueOf(seconds)<10)
           seconds = "0"+seconds;
       
        String datetimeKey = year +"-"+ mon +"-"+ day + " " + hour +":"+ minute + ":"+seconds;

        return datetimeKey;
 }
   
  //오늘날짜 구하는 함수
   public String toDay(){
	   Calendar oCalendar = Calendar .getInstance( );                     // 현재 날짜/시간 등의 각종 정보 얻기                   
       String year = Integer.toString(oCalendar .get(Calendar.YEAR)) ;  // 연도 얻어오기                   
       String mon = Integer.toString( oCalendar .get(Calendar.MONTH) + 1) ;              // 1더해야 현재 월   
       String day = Integer.toString( oCalendar .get(Calendar.DAY_OF_MONTH)) ;// 일 얻어오기     
       
       return makedate(year,mon,day);
   }
   
  //오늘날짜 구하는 함수(시간까지 출력)
   public String toDayTime(){
	   // Appends HHmm to toDay's yyyyMMdd, giving 12 digits.
	   String today = toDay();
	   
	   Calendar oCalendar = Calendar .getInstance( );                     // 현재 날짜/시간 등의 각종 정보 얻기                   
       String hour = Integer.toString( oCalendar .get(Calendar.HOUR_OF_DAY)) ;// 시간 얻어오기                  
       String min = Integer.toString( oCalendar .get(Calendar.MINUTE)) ;// 분 얻어오기  
       
       if(Integer.valueOf(hour) < 10)
    	   hour = "0"+hour;
       if(Integer.valueOf(min) < 10)
    	   min = "0"+min;
       
       today = today+hour+min;
       
	   return today;
   }
   
   //날짜 문자열을 하이픈 구분 형식으로 변환해주는 함수
   public String hyphenDay(String date){
       // Overwrites this object's year, mon, day, hour and minute with the parsed parts, and needs
       // at least 12 characters. The output has spaces around the hyphens and no colon between
       // hour and minute.
       year = date.substring(0,4);
       mon = date.substring(4, 6);
       day = date.substring(6,8);
       hour = date.substring(8,10);
       minute = date.substring(10,12);
       return  year + " - " + mon + " - " + day + " " + hour+minute ;
   }
   
   public int getYear(){
	   return Integer.valueOf(this.year);
   }
   /**
    * Zero-based like Calendar.MONTH, so the value can be passed straight to Calendar.set.
    */
   public int getMonth(){
	   return Integer.valueOf(this.mon) -1;
   }
   public int getDay(){
       return Integer.valueOf(this.day);
   }
   public int getHour(){
       return Integer.valueOf(this.hour);
   }
   public int getMinute(){
       return Integer.valueOf(this.minute);
   }
   public int getSecond(){
       return Integer.valueOf(this.second);
   }

}
