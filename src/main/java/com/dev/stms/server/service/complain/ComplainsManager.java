/*
 * Declares the transactional service contract for complaints and several related records:
 * conferences, boardroom reservations, evaluation records, imported projects and photo uploads.
 * The interface default is a read-only transaction, and every method declared here overrides it
 * with a writable one. Most operations either take one entity to save or take a list of ids and
 * apply the same change to each.
 */
package com.dev.stms.server.service.complain;

import com.dev.energy.server.service.BaseManager;
import com.dev.stms.server.model.complain.Complains;
import com.dev.stms.server.model.component.BoardroomReserve;
import com.dev.stms.server.model.component.Conference;
import com.dev.stms.server.model.component.EvaluationRecord;

import java.io.File;
import java.util.Date;
import java.util.List;

import org.springframework.transaction.annotation.Transactional;

@Transactional(readOnly=true)
public interface ComplainsManager extends BaseManager {
	
    @Transactional
    void storeComplains(Complains complains);
    
    @Transactional
    void addComplains(Complains complains);

    @Transactional
    void storeDangRi(Complains complains);
    
    @Transactional
    void storeHeShi(Complains complains);
   
    @Transactional
    void storeChangQi(Complains complains);
   
    @Transactional
    void storeXiaoGuo(Complains complains);
    
    @Transactional
    public void deleteComplains(List<Long> ids);
    
    @Transactional
    void closeComplains(List<Long> ids);
    
    /**
     * Takes the record id and ten detail values as separate parameters instead of an entity; score
     * is a primitive double, so it cannot be null.
     */
    @Transactional
    public void storeComplainsDetail(Long id,String agent,Date date, String information,String response_unit,String speciality_system,String problem_type ,double score,String feeling_evaluation,String underpinning_unit,String underpinning_person);

     
    @Transactional
    void saveConference(Conference conference);

    @Transactional
    void deleteConference(List<Long> ids);

    @Transactional
    void resumeConference(List<Long> ids);

    @Transactional
    void invalidConference(List<Long> ids);

    @Transactional
    void storeBoardroomReserve(BoardroomReserve boardroomReserve);

    @Transactional
    void ReserveYD(List<Long> ids);

    @Transactional
    void ReserveKS(List<Long> ids);

    @Transactional
    void ReserveJS(List<Long> ids);

    /**
     * Unlike the id-list reservation methods above it, this one receives the whole reservation
     * object.
     */
    @Transactional
    void boardroomFinish(BoardroomReserve boardroomReserve);
    
    @Transactional
    void deleteReserve(List<Long> ids);
    
    @Transactional
    void saveEvaluationRecord(EvaluationRecord evaluationRecord);

    @Transactional
    void deleteEvaluationRecord(List<Long> ids);
    
    @Transactional
    void saveRecord(EvaluationRecord evaluationRecord);
    
    /**
     * Imports projects from the given file within a single writable transaction.
     */
    @Transactional
    void importProject(File file);
    
    @Transactional
    void deleteProject(List<Long> ids);

    /**
     * Takes four name and file pairs plus a remark for the given id; the id is a primitive long,
     * so it cannot be null.
     */
    @Transactional
    void photoUpload(long id, String name, File file, String name2, File file2, String name3, File file3, String name4, File file4, String remark);
   
    @Transactional
    void abnormalConfirm(List<Long> ids);
   
   
}
