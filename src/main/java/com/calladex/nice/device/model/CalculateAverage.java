/*
 * Averages weights after dropping outliers: it takes the integer mean of nums, the population
 * standard deviation around that mean, then the integer mean of only the values lying within one
 * deviation of it. Each step returns -1 for an empty list.
 */
package com.calladex.nice.device.model;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

/**
 * 用于计算体重在一定范围内的数据，并返回平均值
 * 
 *
 */
public class CalculateAverage {
	
	private List<Integer> nums;//体重集合
	private Context context;
	/*
	 * 构造方法
	 * @param nums体重集合
	 * 
	 */
	public CalculateAverage(List<Integer> nums){
		
		this.nums=nums;
		
	}
	
	/**
	 * Example: [60, 62, 70] gives mean 64, squared deviations summing to 56, 56/3 = 18, deviation
	 * √18 ≈ 4.24; only 60 and 62 lie within it, so the result is 61.
	 */
	public int getAverage(){
		
		List<Integer> list=new ArrayList<Integer>();
		int XAverage=getXAverage(); 
		double Q=getQ();
		if(XAverage==-1||Q==-1){
			return -1;
		}
		for(int i=0;i<nums.size();i++){
			
			int value=nums.get(i);
			if(Math.abs(value-XAverage)<=Q){
				
				list.add(value);
			}
			
			
		}
		
		int result=-1;//满足条件的体重之和，最后除以list长度再取整即为平均值
		if(list.size()>0){
			result=0;
			for(int i=0;i<list.size();i++){
				
				result+=list.get(i);
				
			}
			result=result/list.size();
		}
Log.d("yzha", "xAverage="+XAverage+"Q="+Q+"result="+result);	
		return result;
		
		
	}
	
	/*
	 * 求取标准差Q
	 *
	 */
	private double getQ(){
		
		int result=0;
		int average=getXAverage();
		if(average==-1){
			
			return -1;
		}
		
		for(int i=0;i<nums.size();i++){
			
			result+=Math.pow(nums.get(i)-average, 2);
			
		}
		
		result=result/nums.size();
		double Q=Math.sqrt(result);
		return Q;	
		
		
	}
	
	/*
	 * 求取平均值
	 */
	private int getXAverage(){
		
		int result=0;
		for(int i=0;i<nums.size();i++){
			result+=nums.get(i);
			
		}
		
		//集合为空时不能做除法，返回-1
		if(result==0&&nums.size()<=0){
			
			result=-1;
		}else{
			
			result=result/nums.size();
		}
		
		return result;
		
	}

}
