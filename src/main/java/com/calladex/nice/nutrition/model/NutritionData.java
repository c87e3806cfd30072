/*
 * Keeps nutrition settings and a local list of AddFoodBean entries on the device. The two settings
 * are strings in the "config" SharedPreferences file under fixed keys, and they read back as null
 * when absent. The food list lives in a ClassBuffer that every method opens with id 7001 and the
 * application context, so all of them work on the same store.
 */
package com.calladex.nice.nutrition.model;

import com.calladex.engine.dataSave.ClassBuffer;
import com.calladex.engine.dataSave.SharedPreferencesUtil;
import com.calladex.nice.baseclass.MetaComperApplication;

import java.util.List;

public class NutritionData  {
  
  public String getType(){
    return SharedPreferencesUtil.get("config", "SPINNER_TYPE", null, String.class);
  }
  public void setType(String type){
    SharedPreferencesUtil.put("config", "SPINNER_TYPE", type);
  }
  
  public String getWhatModel(){
    return SharedPreferencesUtil.get("config", "WHAT_MODEL", null, String.class);
  }
  public void setWhatModel(String whatModel){
    SharedPreferencesUtil.put("config", "WHAT_MODEL", whatModel);
  }
  
  
  public List<AddFoodBean> getFoodDetailBeanList(){
    ClassBuffer<AddFoodBean> buffer = new ClassBuffer<>(MetaComperApplication.getContext(), 7001);
    return buffer.getAllBuffer();
  }
  
  public void saveFoodDetailBeanList(List<AddFoodBean> list){
    // A null or empty list returns before the clear, so stored entries survive;
    // cleanFoodDetailList is what empties the store.
    if(list==null || list.size()==0){
      return;
    }
    ClassBuffer<AddFoodBean> buffer = new ClassBuffer<>(MetaComperApplication.getContext(), 7001);
    buffer.clearAllBuffer();
    for(AddFoodBean bean:list){
      buffer.putRequest(bean);
    }
  }
  
   /**
    * Removes every stored bean whose ueid equals the new bean's, then appends the new one, so each
    * ueid is kept at most once. equals is called on each stored bean's ueid, so a stored bean with
    * a null ueid throws NullPointerException.
    */
   public void addFoodDetailBeanList(AddFoodBean bean){
    ClassBuffer<AddFoodBean> buffer = new ClassBuffer<>(MetaComperApplication.getContext(), 7001);
    List<AddFoodBean> list=getFoodDetailBeanList();
    if(list!=null&&list.size()>0){
      for(AddFoodBean addFoodBean:list){
        if(addFoodBean.getUeid().equals(bean.getUeid())){
          buffer.removeRequest(addFoodBean);
        }
      }
    }
    buffer.putRequest(bean);
  }
 
  public void cleanFoodDetailList(){
    ClassBuffer<AddFoodBean> buffer = new ClassBuffer<>(MetaComperApplication.getContext(), 7001);
    buffer.clearAllBuffer();
  }
  
  public void deleteFoodDetailList(AddFoodBean bean){
    ClassBuffer<AddFoodBean> buffer = new ClassBuffer<>(MetaComperApplication.getContext(), 7001);
    buffer.removeRequest(bean);
  }


  
  
}
